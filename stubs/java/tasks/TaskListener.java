// Stand-in for Play services Tasks OnCompleteListener<T>.
package tasks;

public interface TaskListener<T> {
    void onComplete(Task<T> task);
}
