// Stand-in for Firebase Crashlytics CrashlyticsWorker.
package com.google.firebase.crashlytics.internal.concurrency;

import tasks.PendingTask;
import tasks.TaskSource;

public class CrashlyticsWorker {
    /** Runs the queued runnable after the previous task and answers a completed task. */
    public static Object runAfter(Runnable runnable, PendingTask previous) {
        // This stub runs at once on the calling thread and ignores the previous task, unlike
        // Crashlytics' serial executor chain.
        runnable.run();
        TaskSource done = new TaskSource();
        done.setResult(null);
        return done;
    }

    /** Passes the finished task's outcome on to the source. */
    public static Object forwardResult(TaskSource source, PendingTask task) {
        if (task.getException() != null) source.setException(task.getException());
        else source.setResult(task.getResult());
        return null;
    }
}
