// Stand-in for AndroidX WorkManager SerialExecutorImpl.
package serial;

import app.analytics2.TaskRunnable;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final Object lock = new Object();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(new TaskRunnable(this, command, 19));
            if (active == null) scheduleNext();
        }
    }

    public void scheduleNext() {
        if ((active = tasks.poll()) != null) executor.execute(active);
    }
}
