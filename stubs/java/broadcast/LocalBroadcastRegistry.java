// Stand-in for AndroidX LocalBroadcastManager (one per application; the registered receivers).
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastRegistry {
    private static LocalBroadcastRegistry instance;
    public final List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * This stub ignores the context; AndroidX builds the manager on the application context and
     * its main looper.
     */
    public static synchronized LocalBroadcastRegistry getInstance(Context context) {
        if (instance == null) instance = new LocalBroadcastRegistry();
        return instance;
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) { receivers.remove(receiver); }
}
