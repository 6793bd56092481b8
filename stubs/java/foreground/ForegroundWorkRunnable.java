// Stand-in for AndroidX WorkManager WorkForegroundRunnable.
package foreground;

import android.content.Context;
import androidx.work.ForegroundUpdater;
import futures.SettableFuture;
import java.util.UUID;
import jobs.WorkEntry;

public class ForegroundWorkRunnable {
    public static final String TAG = "WM-WorkForegroundRunnab";
    public final SettableFuture future = new SettableFuture();
    public final WorkEntry workSpec;
    public final ForegroundUpdater updater;
    public final Context context;
    public final Worker worker;

    public ForegroundWorkRunnable(Context context, WorkEntry workSpec, Worker worker, ForegroundUpdater updater) {
        this.context = context;
        this.workSpec = workSpec;
        this.worker = worker;
        this.updater = updater;
    }

    /** Stand-in for the ListenableWorker's id. */
    public static class Worker {
        private final UUID id;

        /**
         * The id is passed in directly here, while ListenableWorker reads it from its
         * WorkerParameters.
         */
        public Worker(UUID id) {
            this.id = id;
        }

        public UUID getId() {
            return id;
        }
    }
}
