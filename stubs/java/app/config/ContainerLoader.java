// Stand-in for the tag manager's container loader (load state, tasks queued until the load ends).
package app.config;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

public class ContainerLoader {
    public volatile int state;
    public final Queue<Runnable> pendingTasks = new LinkedList<>();
    public final Executor executor;

    public ContainerLoader(Executor executor) { this.executor = executor; }
}
