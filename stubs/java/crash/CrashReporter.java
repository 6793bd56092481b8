// Stand-in for the crash reporting service the tag runtime reports to (keeps the reports).
package crash;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashReporter {
    public static final List<Throwable> reports = new CopyOnWriteArrayList<>();

    public static void report(Context context, Throwable error) {
        reports.add(error);
    }
}
