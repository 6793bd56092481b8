/*
 * ThreadPoolExecutor over a priority queue. That queue is unbounded and never fills, so the pool
 * stays at core size and never grows to max.
 */
package network;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** The HTTP manager's thread pool. */
public final class TaskExecutor extends ThreadPoolExecutor {
    public ReentrantLock lock;
    public Condition condition;

    public TaskExecutor(int core, int max, long keepAlive, TimeUnit unit, PriorityBlockingQueue queue) {
        super(core, max, keepAlive, unit, queue);
    }
}
