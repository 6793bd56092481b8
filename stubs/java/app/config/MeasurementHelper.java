// Stand-in for Google Analytics v4 GAServiceManager (power-save state, dispatch handler) and the tag-manager
// container-timeout holder, merged under one name.
package app.config;

public class MeasurementHelper {
    public static final Object DISPATCH_TOKEN = new Object();
    /** The hit store is empty. */
    public boolean state;
    public boolean connected = true;
    public final Dispatcher dispatcher = new Dispatcher();
    public boolean pending;
    public TimeoutCallback callback;

    public synchronized void updateConnectivity(boolean storeIsEmpty, boolean connected) {
        this.state = storeIsEmpty;
        this.connected = connected;
    }

    /** Power-save mode: nothing to dispatch or no connection. */
    public synchronized boolean isPaused() { return state || !connected; }

    public static class Dispatcher {
        public Object handler;
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
