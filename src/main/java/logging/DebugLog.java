/*
 * Thin wrapper over Log.println with tags and levels chosen by the caller.
 */
package logging;

import android.util.Log;

/** Debug logger of the data collector; levels are android.util.Log priorities. */
public final class DebugLog {
    public static void log(int level, String tag, String msg) {
        // String.valueOf logs a null message as the text null instead of passing null on.
        Log.println(level, tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }
}
