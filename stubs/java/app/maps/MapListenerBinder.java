// Stand-in for the Maps SDK listener binder stub wrapping a map listener.
package app.maps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class MapListenerBinder extends Binder implements IInterface {
    public final Object listener;

    public MapListenerBinder(Object listener) { this.listener = listener; }

    @Override
    public IBinder asBinder() { return this; }
}
