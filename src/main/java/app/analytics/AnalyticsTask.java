/*
 * Base for analytics jobs that an executor can run either as a Runnable or as a Callable; both
 * entry points funnel into execute, which gates the work, runs doWork, and notifies the shared
 * EventNotifier afterwards when the flush type is nonzero.
 */
package app.analytics;

import android.util.Log;

import java.util.concurrent.Callable;

public abstract class AnalyticsTask implements Callable, Runnable
{
    public final Object execute() {
        Object result = null;
        try {
            // Tasks for which isDebugExempt() is false run even while collection is disabled
            if (!this.isDebugExempt() || (ConfigKey.ENABLED.getBoolean() && DataCollector.getInstance().isCxEnabled())) {
                result = this.doWork();
                if (this.getFlushType() != 0) {
                    EventNotifier.getInstance().notifyEvent(null);
                }
            }
        }
        catch (RuntimeException ex) {
            // A RuntimeException is logged and null is returned, so a failing task never
            // propagates to the executor.
            Log.e("ORATask", "RuntimeException: Unable to run debug task", ex);
        }
        return result;
    }
    
    public abstract Object doWork();
    
    public boolean isDebugExempt() {
        return this instanceof SendEventTask;
    }
    
    @Override
    public final Object call() {
        return this.execute();
    }
    
    public int getFlushType() {
        return 0;
    }
    
    @Override
    public final void run() {
        this.execute();
    }
}
