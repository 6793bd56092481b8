// Stand-in for Firebase Analytics' delayed task base: posts its runnable on the main handler, which hands it to the worker.
package measurement;

import app.analytics2.TaskRunnable;

public abstract class DelayedRunnable {
    public volatile long scheduledTime;
    private final AppMeasurementService provider;
    private final Runnable runnable;

    protected DelayedRunnable(AppMeasurementService provider) {
        this.provider = provider;
        this.runnable = new TaskRunnable(this, provider);
    }

    public abstract void onRun();

    public void schedule(long delay) {
        scheduledTime = System.currentTimeMillis();
        provider.mainHandler().postDelayed(runnable, delay);
    }
}
