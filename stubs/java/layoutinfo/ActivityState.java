// Stand-in for androidx.window WindowLayoutInfo (a value compared by its display features).
package layoutinfo;

import java.util.List;

public class ActivityState {
    public final List<Object> displayFeatures;

    public ActivityState(List<Object> displayFeatures) { this.displayFeatures = displayFeatures; }

    @Override public boolean equals(Object o) {
        return o instanceof ActivityState && displayFeatures.equals(((ActivityState) o).displayFeatures);
    }

    @Override public int hashCode() { return displayFeatures.hashCode(); }
}
