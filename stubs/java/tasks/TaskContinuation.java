// Stand-in for Play services Tasks Continuation.
package tasks;

public interface TaskContinuation {
    Object then(PendingTask task) throws Exception;
}
