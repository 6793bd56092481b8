// Stand-in for Play services Tasks listener holders and the onSuccessTask bridge (one class, its kind picks the role).
package tasks;

import app.analytics2.TaskRunnable;
import java.util.concurrent.Executor;

public class ListenerBridge implements SuccessListener, FailureListener, CompletionListener {
    public final Executor executor;
    /** TaskRunnable kind run when the task completes; -1 holds a canceled listener. */
    public final int kind;
    /** The lock, or the Continuation for kind 26. */
    public final Object context;
    public Object listener;
    public final TaskSource result;

    public ListenerBridge(Executor executor, CompletionListener listener) {
        this(executor, -1, new Object(), listener, null);
    }

    public ListenerBridge(Executor executor, int kind, Object context, Object listener, TaskSource result) {
        this.executor = executor;
        this.kind = kind;
        this.context = context;
        this.listener = listener;
        this.result = result;
    }

    void dispatch(TaskSource task) {
        if (kind == -1) {
            if (task.canceled) executor.execute(() -> ((CompletionListener) listener).onCanceled());
        } else if (kind == 24 ? !task.isSuccessful() && !task.canceled : kind != 25 || task.isSuccessful()) {
            executor.execute(new TaskRunnable(task, this, kind));
        }
    }

    @Override
    public void onSuccess(Object value) {
        result.setResult(value);
    }

    @Override
    public void onFailure(Exception exception) {
        result.setException(exception);
    }

    @Override
    public void onCanceled() {
        result.trySetCanceled();
    }
}
