// Stand-in for Play services Tasks.call.
package tasks;

import app.analytics2.TaskRunnable;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    public static TaskSource call(Executor executor, Callable<?> callable) {
        // Unlike Play services Tasks.call, no null check on executor or callable here.
        TaskSource task = new TaskSource();
        executor.execute(new TaskRunnable(task, callable, 27));
        return task;
    }
}
