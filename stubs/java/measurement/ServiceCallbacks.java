// Stand-in for the measurement service's callback interface.
package measurement;

import android.content.Intent;

public interface ServiceCallbacks {
    boolean stopSelfResult(int startId);

    void completeWakefulIntent(Intent intent);
}
