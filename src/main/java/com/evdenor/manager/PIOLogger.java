/*
 * Sends SDK log lines to android.util.Log under one fixed tag, at verbose or debug level.
 */
package com.evdenor.manager;

import android.util.Log;

/** Log wrapper of the SDK. */
public final class PIOLogger {
    private static final String TAG = "evdenor";

    private PIOLogger() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void v(String prefix, String message) {
        // Prefix and message are joined with no separator.
        Log.v(TAG, prefix + message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
