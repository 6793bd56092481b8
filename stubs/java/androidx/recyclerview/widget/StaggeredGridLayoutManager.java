// Stand-in for AndroidX StaggeredGridLayoutManager.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Spans left with gaps by the last layout. */
    public boolean gapsFound;
    public boolean layoutRequested;

    /** A layout with gaps asks for a new layout. */
    public boolean checkForGaps() {
        // AndroidX works out gaps from the spans instead.
        if (!gapsFound) return false;
        gapsFound = false;
        layoutRequested = true;
        return true;
    }
}
