// Stand-in for Google Analytics v4's holder of the backend dispatcher.
package app.config;

public class DispatcherHolder {
    public final Object dispatcher;

    public DispatcherHolder(Object dispatcher) { this.dispatcher = dispatcher; }
}
