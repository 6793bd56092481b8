// Stand-in for media3 DrmSessionEventListener (session acquired).
package sessions;

import mediasource.PeriodKey;

public interface SessionListener {
    void onSessionStateChanged(Integer windowIndex, PeriodKey periodId, int state);
}
