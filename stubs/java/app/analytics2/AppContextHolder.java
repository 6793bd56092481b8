// Stand-in for the attribution SDK's utilities.
package app.analytics2;

import android.os.SystemClock;

import java.io.PrintWriter;
import java.io.StringWriter;

import logging.Diagnostics;

public final class AppContextHolder {
    public static final Diagnostics log = new Diagnostics("Utils", '\0');

    public static long elapsedSince(long start) {
        return SystemClock.elapsedRealtime() - start;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static String stackTraceOf(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static String sdkVersion(TrackerInstance instance) {
        return instance.config.sdkVersion;
    }
}
