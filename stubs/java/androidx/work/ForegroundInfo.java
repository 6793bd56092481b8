// Stand-in for AndroidX WorkManager ForegroundInfo.
package androidx.work;

import android.app.Notification;

public final class ForegroundInfo {
    /**
     * Both arguments are dropped; AndroidX keeps them.
     */
    public ForegroundInfo(int notificationId, Notification notification) {
    }
}
