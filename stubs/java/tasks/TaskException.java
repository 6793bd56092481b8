// Stand-in for Play services Tasks RuntimeExecutionException.
package tasks;

public class TaskException extends RuntimeException {
    public TaskException(Throwable cause) {
        super(cause);
    }
}
