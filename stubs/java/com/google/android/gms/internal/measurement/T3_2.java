// Stand-in for the measurement flags initialization hook.
package com.google.android.gms.internal.measurement;

public final class T3_2 {
    public static void a() {
    }
}
