// Stand-in for Firebase Analytics' session tracker.
package measurement;

import android.os.SystemClock;

public class SessionTracker {
    public long startedAt = -1L;

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }
}
