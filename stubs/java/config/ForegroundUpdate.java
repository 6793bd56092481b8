// Stand-in for AndroidX WorkManager's foreground update step (a merged lambda).
package config;

import android.content.Context;
import androidx.work.ForegroundInfo;
import foreground.ForegroundUpdaterImpl;
import futures.SettableFuture;
import java.util.UUID;

public class ForegroundUpdate implements Runnable {
    private final ForegroundUpdaterImpl updater;
    private final SettableFuture future;
    private final UUID id;
    private final ForegroundInfo info;

    public ForegroundUpdate(ForegroundUpdaterImpl updater, SettableFuture future, UUID id, ForegroundInfo info,
                            Context context, int kind) {
        this.updater = updater;
        this.future = future;
        this.id = id;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            // This stub only records the info; WorkManager also checks the work is unfinished and
            // starts the foreground service.
            updater.foreground.put(id, info);
            future.set(null);
        } catch (Throwable t) {
            future.setException(t);
        }
    }
}
