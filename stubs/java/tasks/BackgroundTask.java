// Stand-in for the attribution SDK's background task (kind 7: fetch the licence from the licensing service).
package tasks;

import app.analytics2.EventSink;
import app.analytics2.SessionStartHit;
import app.config.ConfigHandler;
import callbacks.LicenseListener;
import com.android.vending.licensing.LicensingService;

public class BackgroundTask implements Runnable {
    public final Object owner;
    public final Object target;
    public final Object payload;

    public BackgroundTask(int kind, ConfigHandler owner, EventSink target, String payload, boolean first) {
        this.owner = owner;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Every fetch counts as an attempt: the status job stops retrying after three.
        ((SessionStartHit) ((ConfigHandler) owner).hit).eventCount++;
        LicensingService.checkLicense((String) payload, new LicenseListener(this));
    }
}
