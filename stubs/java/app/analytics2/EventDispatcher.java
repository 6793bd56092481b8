// Stand-in for the attribution SDK's worker that sends the persistent queue's head, one hit per run.
package app.analytics2;

import android.content.Context;

import java.util.concurrent.Executor;

import logging.Diagnostics;
import tasks.DispatchTask;

public class EventDispatcher {
    public static final Diagnostics log = new Diagnostics("EventDispatcher", '\0');
    public final Context context;
    public final EventQueue queue;
    private final Executor executor;

    public EventDispatcher(Context context, EventQueue queue, Executor executor) {
        this.context = context;
        this.queue = queue;
        this.executor = executor;
    }

    public void scheduleNext() { executor.execute(new DispatchTask(this, 23)); }
}
