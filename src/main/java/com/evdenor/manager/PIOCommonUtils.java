/*
 * Tells whether an HTTP status code is a server error, meaning 500 through 599 inclusive.
 */
package com.evdenor.manager;

public final class PIOCommonUtils {
    private PIOCommonUtils() {
    }

    public static boolean is5xxResponseCode(int code) {
        return code >= 500 && code <= 599;
    }
}
