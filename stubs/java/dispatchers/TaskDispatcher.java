// Stand-in for kotlinx-coroutines CoroutineDispatcher (backed by an executor).
package dispatchers;

import coroutines.BoundedDispatcher;
import java.util.concurrent.Executor;

public class TaskDispatcher {
    private final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }

    public boolean isDispatchNeeded() {
        return true;
    }

    public void dispatch(BoundedDispatcher context, Runnable block) {
        executor.execute(block);
    }
}
