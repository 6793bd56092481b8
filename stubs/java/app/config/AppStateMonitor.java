// Stand-in for the tag manager's app state monitor and its service connector.
package app.config;

import android.os.RemoteException;

public class AppStateMonitor {
    public final Owner owner;

    public AppStateMonitor(Owner owner) { this.owner = owner; }

    public static class Owner {
        public final Connector connector = new Connector();
    }

    public static class Connector {
        /** The bound service; null while not connected. */
        public Service service;

        public boolean isConnected() { return service != null; }
    }

    public interface Service {
        void dispatch() throws RemoteException;
    }
}
