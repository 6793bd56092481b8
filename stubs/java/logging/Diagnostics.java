// Stand-in for the attribution SDK's tagged logger.
package logging;

import android.util.Log;

public class Diagnostics {
    private final String tag;

    public Diagnostics(String tag, char mode) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void errorWithCause(String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public void debugf(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void errorf(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
