/*
 * Records an uncaught exception as an analytics error event, then hands it on to the handler that
 * was the process default when this object was built. When the error-auto setting is on, it builds
 * an event under the path /application/error with the app id as title and page id, adds the stack
 * trace and the exception message, enriches it through the collector, and stores or sends it
 * synchronously on the crashing thread.
 */
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import tracking.EventLogger;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Captured once at construction; later changes to the default handler do not affect where
     * crashes are passed on.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final ConfigStore config;
    public final Context context;
    
    public CrashHandler(final Context context) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.config = new ConfigStore(context);
        this.context = context;
    }
    
    @Override
    public final void uncaughtException(final Thread thread, final Throwable t) {
        try {
            // Unboxing throws NullPointerException if the setting yields null; the finally still
            // chains.
            final boolean errorAutoEnabled = (Boolean)this.config.getValue("ora_dc_error_auto_enabled");
            final String appId = Initializer.getAppId(this.context);
            if (errorAutoEnabled) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("stackTrace", Log.getStackTraceString(t));
                final DataCollector collector = DataCollector.getInstance();
                final String message = t.getMessage();
                final AnalyticsEvent analyticsEvent = new AnalyticsEvent("/application/error", appId, appId, "error", "64", params);
                analyticsEvent.putParam("wt.err", message);
                EventLogger.record(analyticsEvent);
                collector.addExtraParams(analyticsEvent);
                DataCollector.addDefaultParams(analyticsEvent);
                // The task runs directly through processEvent rather than being submitted, so the
                // event is handled before control reaches the default handler in the finally
                // block.
                new SendEventTask(analyticsEvent, (ConfigStore)collector.config, (SessionTracker)collector.session, (EventManager)collector.eventManager, (EventSender)collector.sender, false).processEvent();
            }
        } finally {
            // Chaining keeps the platform's normal crash handling, even when recording failed.
            this.defaultHandler.uncaughtException(thread, t);
        }
    }
}
