// Stand-in for a merged Play services task-listener lambda; kind 6 keeps the telemetry send time.
package callbacks;

import app.tracking.TrackingHelper;
import java.util.concurrent.atomic.AtomicLong;

public class Callback {
    private final Object target;
    private final long time;
    private final int kind;

    public Callback(Object target, long time, int kind) { this.target = target; this.time = time; this.kind = kind; }

    public void onComplete(Object task) {
        if (kind == 6) ((AtomicLong) ((TrackingHelper) target).thirdValue).set(time);
    }
}
