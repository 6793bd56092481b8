// Stand-in for Google Analytics v4's backend dispatcher (dispatch schedule, monitors, local hit store).
package app.config;

import android.util.Log;

public class AnalyticsDispatcher {
    public final Object analyticsContext;
    public final Monitor networkMonitor = new Monitor();
    public final LocalStore localStore = new LocalStore();
    private final Monitor monitor = new Monitor();
    public boolean disabled;
    public int scheduledDispatches;
    public boolean dispatching;

    public AnalyticsDispatcher(AnalyticsContext analyticsContext) { this.analyticsContext = analyticsContext; }

    public void checkInitialized() {
        if (analyticsContext == null) throw new IllegalStateException("Not initialized");
    }

    public Monitor getMonitor() { return monitor; }

    public void scheduleDispatch() { scheduledDispatches++; }

    public void startDispatch() { dispatching = true; }

    public void logWarn(String message) { Log.w("GAv4", message); }

    public void logError(String message) { Log.e("GAv4", message); }

    public void logInfo(String message) { Log.i("GAv4", message); }

    public static class Monitor {
        public boolean started;

        public void start() { started = true; }
    }

    public static class LocalStore {
        public long lastDispatch;

        public long lastDispatchTime() { return lastDispatch; }
    }
}
