// Stand-in for the attribution SDK's batch send of one event: a sent event is forgotten (DispatchTask kind 24), a failed one kept.
package app.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import app.analytics2.AnalyticsHit;
import app.analytics2.BatchManager;
import app.analytics2.TrackerInstance;
import tasks.DispatchTask;

public class EventSendTask implements Runnable {
    public final Object owner;
    public final Object key;
    public final Object semaphore;
    private final AnalyticsHit hit;
    private final ExecutorService batchExecutor;

    public EventSendTask(DispatchTask owner, AnalyticsHit hit, String key, ExecutorService batchExecutor, Semaphore semaphore) {
        this.owner = owner;
        this.hit = hit;
        this.key = key;
        this.batchExecutor = batchExecutor;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {
        batchExecutor.execute(() -> {
            boolean sent = false;
            try {
                sent = hit.send(TrackerInstance.instance);
            } catch (Exception e) {
                BatchManager.log.errorWithCause("send failed", e);
            }
            if (sent) new DispatchTask(this, 24).run();
            else ((Semaphore) semaphore).release();
        });
    }
}
