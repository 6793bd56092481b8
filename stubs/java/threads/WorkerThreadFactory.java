// Stand-in for the Flutter embedding worker thread factory.
package threads;

import java.util.concurrent.ThreadFactory;

public class WorkerThreadFactory implements ThreadFactory {
    public int threadCount;

    public Thread newThread(Runnable r) { return new Thread(r, "flutter-worker-" + threadCount++); }
}
