// Stand-in for the measurement library's service configuration (holds the clock).
package app.config;

public class ServiceConfig {
    public final Object clock;

    public ServiceConfig(Object clock) {
        this.clock = clock;
    }
}
