// Stand-in for a merged attribution SDK Runnable; kind 4 reads the install referrer after setup.
package runnables;

import android.content.Context;
import android.os.RemoteException;
import app.tracking.TrackingHelper;
import com.android.installreferrer.api.InstallReferrerClient;

public class IndexedRunnable implements Runnable {
    private final int index;
    private final int kind;
    private final Object target;

    public IndexedRunnable(int index, int kind, Object target) { this.index = index; this.kind = kind; this.target = target; }

    public void run() {
        if (kind != 4) return;
        TrackingHelper helper = (TrackingHelper) target;
        if (index == 0) {
            try {
                TrackingHelper.reportInstallReferrer(helper, (InstallReferrerClient) helper.firstValue);
                return;
            } catch (RemoteException e) {
                // fall back to the referrer saved from the opening intent
            }
        }
        TrackingHelper.reportOpenUri(helper, (Context) helper.secondValue);
    }
}
