// Stand-in for AndroidX Browser EngagementSignalsCallback.
package tabs;

import android.os.Bundle;

public interface TabsCallback {
    void onGreatestScrollPercentageIncreased(int scrollPercentage, Bundle extras);
}
