// Stand-in for an attribution SDK's logger and referrer store: keeps the referrers it is given.
package diagnostics;

import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Diagnostics {
    public static final Logger logger = new Logger();
    public static final List<List<Object>> referrers = Collections.synchronizedList(new ArrayList<>());

    public static void log(String referrer, String source, long clickTime, long installBegin, String installVersion,
            long serverClickTime, long serverInstallBegin) {
        referrers.add(Arrays.asList(referrer, source, clickTime, installBegin, installVersion, serverClickTime, serverInstallBegin));
    }

    public static class Logger {
        public void debug(String message) { Log.d("Attribution", message); }
    }
}
