// Stand-in for Firebase Analytics' log level channel.
package logging;

import android.util.Log;

public class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logValue(Object value, String message) {
        log(message + ": " + value);
    }

    public void logValues(Object value, String message, Object other) {
        log(message + ": " + value + ", " + other);
    }
}
