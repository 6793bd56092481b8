/*
 * events starts empty and is sorted by the natural order of its keys, so the keys must be
 * comparable with each other.
 */
package util;

import java.util.TreeMap;

/** A batch of stored events keyed by EventId, with the context it was loaded in. */
public final class ConstraintsTracker {
    public final Object context;
    public final TreeMap events = new TreeMap();

    public ConstraintsTracker(Object context, int kind) {
        this.context = context;
    }
}
