/*
 * Writes an event's params to the debug log at DEBUG level under a fixed tag; a null params map
 * prints as null.
 */
package tracking;

import android.util.Log;

import app.analytics.AnalyticsEvent;
import logging.DebugLog;

/** Debug record of events built outside the normal tracking calls (e.g. crash events). */
public final class EventLogger {
    public static void record(AnalyticsEvent event) {
        DebugLog.log(Log.DEBUG, "ORAEventLogger", String.valueOf(event.params));
    }
}
