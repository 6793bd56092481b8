// Stand-in for the measurement library's logger.
package app.measurement;

import android.util.Log;

public class ServiceLogger {
    public final Channel error = new Channel();

    public static Object wrapAppId(String appId) {
        return appId;
    }

    public static class Channel {
        public void log(Object value, String message, Object detail) {
            Log.e("FA", message + ", " + value + ", " + detail);
        }
    }
}
