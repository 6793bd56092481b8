// Stand-in for media3 Log.
package common;

import android.util.Log;

public class Checks {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
