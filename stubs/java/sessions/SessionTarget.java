// Stand-in for media3 DrmSessionEventListener.EventDispatcher (window index and period id).
package sessions;

import mediasource.PeriodKey;

public class SessionTarget {
    public final int windowIndex;
    public final PeriodKey periodId;

    public SessionTarget(int windowIndex, PeriodKey periodId) {
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }
}
