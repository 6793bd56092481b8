// Stand-in for AndroidX WorkManager Logger (obfuscated names kept).
package androidx.work;

import android.util.Log;

public class s_2 {
    private static final s_2 INSTANCE = new s_2();

    public static s_2 d() {
        return INSTANCE;
    }

    /** Debug-level message. */
    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
