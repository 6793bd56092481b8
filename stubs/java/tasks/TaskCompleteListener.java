// Stand-in for Play services Tasks OnCompleteListener (non-generic view).
package tasks;

public interface TaskCompleteListener {
    void onComplete(PendingTask task);
}
