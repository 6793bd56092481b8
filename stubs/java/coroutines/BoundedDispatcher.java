// Stand-in for kotlinx-coroutines LimitedDispatcher (its task queue).
package coroutines;

import dispatchers.TaskDispatcher;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedDispatcher {
    public final TaskDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Runnable nextTask() {
        return queue.poll();
    }
}
