// Stand-in for Play services Tasks: the non-generic view of a Task.
package tasks;

public abstract class PendingTask {
    public abstract Object getResult();

    public abstract Exception getException();
}
