// Stand-in for the measurement library's logger (obfuscated names kept as the code names them).
package k4;

import android.util.Log;

public class S_2 {
    public final Channel K = new Channel();

    public static class Channel {
        public void b(String message) {
            Log.v("FA", message);
        }

        public void c(Object value, String message) {
            Log.v("FA", message + ": " + value);
        }
    }
}
