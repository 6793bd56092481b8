// Stand-in for AndroidX WorkManager WorkForegroundUpdater.
package foreground;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class ForegroundUpdaterImpl implements ForegroundUpdater {
    public final Executor taskExecutor;
    /** Work ids running in the foreground with their notification info. */
    public final Map<UUID, ForegroundInfo> foreground = new ConcurrentHashMap<>();

    public ForegroundUpdaterImpl(Executor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }
}
