// Stand-in for the Google Tag Manager logger (warning level).
package core;

import android.util.Log;

public class ArrayUtils {
    public static void logWarning(String message) { Log.w("GoogleTagManager", message); }
}
