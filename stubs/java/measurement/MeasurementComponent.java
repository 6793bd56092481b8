// Stand-in for Firebase Analytics' component base (registered on the host, initialized once).
package measurement;

public abstract class MeasurementComponent {
    public Object host;
    public boolean initialized;

    protected MeasurementComponent(AppMeasurementService host) {
        this.host = host;
    }

    public void onInitialize() {
    }

    public void registerComponent() {
        ((AppMeasurementService) host).expectedComponentCount++;
    }

    void initialize() {
        if (initialized) throw new IllegalStateException("Can't initialize twice");
        onInitialize();
        ((AppMeasurementService) host).initializedComponentCount.incrementAndGet();
        initialized = true;
    }

    /**
     * Any thread passes here; Firebase Analytics throws IllegalStateException off its worker
     * thread.
     */
    public void checkOnWorkerThread() {
        ((AppMeasurementService) host).scheduler.checkOnWorkerThread();
    }
}
