// Stand-in for Play services Tasks: the Task implementation with its listener queue.
package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TaskSource extends Task<Object> {
    private final Object lock = new Object();
    public final ConcurrentLinkedQueue<ListenerBridge> listenerQueue = new ConcurrentLinkedQueue<>();
    public volatile boolean complete;
    public volatile boolean canceled;
    private Object value;
    private Exception exception;

    private boolean complete(Object result, Exception error, boolean cancel) {
        synchronized (lock) {
            if (complete) return false;
            value = result;
            exception = error;
            canceled = cancel;
            complete = true;
        }
        flushIfComplete();
        return true;
    }

    public void setResult(Object result) {
        // A second completion throws a plain IllegalStateException here, while Play services
        // throws DuplicateTaskCompletionException, a subclass of it.
        if (!complete(result, null, false)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception error) {
        if (error == null) throw new NullPointerException("Exception must not be null");
        if (!complete(null, error, false)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetCanceled() {
        return complete(null, null, true);
    }

    /**
     * Package-private here, while Task.isSuccessful in Play services is public; completion and
     * cancellation are read from the public fields instead.
     */
    boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    /** Hands every queued listener to its executor once the task is complete. */
    public void flushIfComplete() {
        if (!complete) return;
        for (ListenerBridge bridge; (bridge = listenerQueue.poll()) != null; ) bridge.dispatch(this);
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new CancellationException("Task is already canceled.");
            if (exception != null) throw new TaskException(exception);
            return value;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    private TaskSource enqueue(ListenerBridge bridge) {
        listenerQueue.add(bridge);
        flushIfComplete();
        return bridge.result;
    }

    @Override
    public TaskSource addOnSuccessListener(Executor executor, SuccessListener listener) {
        enqueue(new ListenerBridge(executor, 25, new Object(), listener, null));
        return this;
    }

    @Override
    public TaskSource addOnFailureListener(Executor executor, FailureListener listener) {
        enqueue(new ListenerBridge(executor, 24, new Object(), listener, null));
        return this;
    }

    public TaskSource addOnCompleteListener(Executor executor, CompleteListener listener) {
        enqueue(new ListenerBridge(executor, 23, new Object(), listener, null));
        return this;
    }

    public TaskSource continueWith(Executor executor, TaskContinuation continuation) {
        return enqueue(new ContinuationBridge(executor, 21, continuation));
    }

    public TaskSource continueWithTask(Executor executor, TaskContinuation continuation) {
        return enqueue(new ContinuationBridge(executor, 22, continuation));
    }

    public TaskSource onSuccessTask(Executor executor, Continuation continuation) {
        return enqueue(new ListenerBridge(executor, 26, continuation, null, new TaskSource()));
    }
}
