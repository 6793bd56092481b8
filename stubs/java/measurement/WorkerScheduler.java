// Stand-in for Firebase Analytics' worker-thread scheduler.
package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkerScheduler {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Measurement Worker");
        thread.setDaemon(true);
        return thread;
    });

    /** The stand-in lets the caller's thread act as the worker. */
    public void checkOnWorkerThread() {
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
