// Stand-in for the attribution SDK's hit callback (kind 11: session start, which starts the licence check).
package app.config;

import app.analytics2.EventSink;
import app.analytics2.HitCallback;
import tasks.BackgroundTask;

public class ConfigHandler implements HitCallback {
    public final Object hit;
    public final int kind;

    public ConfigHandler(Object hit, int kind) {
        this.hit = hit;
        this.kind = kind;
    }

    /** A sent session start (kind 11) starts the licence fetch, which reports its status to the sink. */
    @Override
    public boolean onResponse(EventSink sink, int code, String body) {
        boolean ok = code == 200;
        if (ok && kind == 11) {
            new Thread(new BackgroundTask(7, this, sink, body, true)).start();
        }
        return ok;
    }
}
