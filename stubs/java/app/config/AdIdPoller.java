// Stand-in for the tag manager's AdvertiserDataPoller (last ad id info and when it was fetched).
package app.config;

import android.content.Context;

import app.adid.AdIdClient;
import app.bridge.ObjectRef;

public class AdIdPoller {
    public volatile boolean enabled = true;
    public final ObjectRef ref = new ObjectRef();
    public final Context context;
    public volatile AdIdClient.Info adIdInfo;
    public volatile long lastUpdated;
    public final Object lock = new Object();

    public AdIdPoller(Context context) {
        this.context = context;
        ref.value = this;
    }
}
