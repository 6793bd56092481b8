// Stand-in for the measurement flags initialization hook.
package com.google.android.gms.internal.measurement;

public final class FlagsInitializer {
    public static void initialize() {
    }
}
