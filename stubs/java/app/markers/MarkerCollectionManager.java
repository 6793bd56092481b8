// Stand-in for android-maps-utils MarkerManager and the GoogleMap it drives (delegate calls go over a binder).
package app.markers;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.maps.InfoWindowClickHandler;
import app.maps.InfoWindowLongClickHandler;
import app.maps.MarkerClickHandler;
import app.maps.MarkerDragHandler;

public class MarkerCollectionManager implements InfoWindowClickHandler, InfoWindowLongClickHandler, MarkerClickHandler, MarkerDragHandler {
    public MapController mapController;

    public MarkerCollectionManager(MapController mapController) { this.mapController = mapController; }

    public static class MapController {
        public final MapDelegate delegate;

        public MapController(MapDelegate delegate) { this.delegate = delegate; }
    }

    public static class MapDelegate {
        private final IBinder remote;

        public MapDelegate(IBinder remote) { this.remote = remote; }

        public Parcel obtainParcel() { return Parcel.obtain(); }

        public void transact(Parcel data, int code) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Unlike the Play services binder proxy, this stub never reads the reply's
                // exception, so a failure the remote side reports is not rethrown.
                remote.transact(code, data, reply, 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
