// Stand-in for the measurement library's host (holds its logger).
package app.measurement;

public class AppMeasurementService {
    public final ServiceLogger logger;

    public AppMeasurementService(ServiceLogger logger) {
        this.logger = logger;
    }

    public static void ensureInitialized(ServiceLogger component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
