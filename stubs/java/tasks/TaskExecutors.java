// Stand-in for Play services Tasks TaskExecutors.
package tasks;

import android.os.Handler;
import android.os.Looper;
import executors.DirectExecutor;
import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final DirectExecutor background = new DirectExecutor();
    public static final Executor DEFAULT = runnable -> new Handler(Looper.getMainLooper()).post(runnable);
}
