// Stand-in for AndroidX RecyclerView DefaultItemAnimator (its pending and running lists).
package tasks;

import java.util.ArrayList;

public class PendingItemAnimator {
    public final ArrayList<Object> pendingRemovals = new ArrayList<>();
    public final ArrayList<Object> pendingMoves = new ArrayList<>();
    public final ArrayList<Object> pendingChanges = new ArrayList<>();
    public final ArrayList<Object> pendingAdditions = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> movesList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> changesList = new ArrayList<>();
    public final ArrayList<ArrayList<Object>> additionsList = new ArrayList<>();
    public long moveDuration = 250L;
    public long changeDuration = 250L;
}
