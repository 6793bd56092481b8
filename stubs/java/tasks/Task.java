// Stand-in for Play services Tasks Task.
package tasks;

import java.util.concurrent.Executor;

public abstract class Task<T> extends PendingTask {
    public abstract Task<T> addOnSuccessListener(Executor executor, SuccessListener listener);

    public abstract Task<T> addOnFailureListener(Executor executor, FailureListener listener);
}
