/*
 * Runs once as an analytics task and replaces the process-wide default uncaught exception handler
 * with a CrashHandler bound to the given context.
 */
package app.analytics;

import android.content.Context;

/** Start-up work of the data collector: installs the crash handler. */
public final class StartupTask extends AnalyticsTask {
    public final Context context;

    public StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public Object doWork() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        return null;
    }
}
