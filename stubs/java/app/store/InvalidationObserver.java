// Stand-in for AndroidX Room InvalidationTracker's observer wrapper.
package app.store;

import java.util.Set;

public interface InvalidationObserver {
    void notifyInvalidated(Set<Integer> tableIds);
}
