// Stand-in for AndroidX StaggeredGridLayoutManager (obfuscated members kept as the code names them).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Spans left with gaps by the last layout. */
    public boolean gapsFound;
    public boolean layoutRequested;

    /** checkForGaps: a layout with gaps asks for a new layout. */
    public boolean J() {
        if (!gapsFound) return false;
        gapsFound = false;
        layoutRequested = true;
        return true;
    }
}
