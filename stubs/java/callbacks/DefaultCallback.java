// Stand-in for the attribution SDK's default hit callback (success on HTTP 200).
package callbacks;

import app.analytics2.EventSink;
import app.analytics2.HitCallback;

public class DefaultCallback implements HitCallback {
    public DefaultCallback(int kind) {
    }

    @Override
    public boolean onResponse(EventSink sink, int code, String body) {
        return code == 200;
    }
}
