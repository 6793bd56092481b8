// Stand-in for the tag-manager runtime's single-thread executor.
package app.config;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
    public TaskExecutor(Context context, TimeUnit unit, LinkedBlockingQueue queue, TaskThreadFactory factory) {
        super(1, 1, 0L, unit, queue, factory);
    }
}
