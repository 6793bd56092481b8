// Stand-in for Play services Tasks SuccessContinuation.
package tasks;

public interface Continuation {
    Task then(Object result) throws Exception;
}
