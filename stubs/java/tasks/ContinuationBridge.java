// Stand-in for Play services Tasks continueWith / continueWithTask bridges.
package tasks;

import java.util.concurrent.Executor;

public class ContinuationBridge extends ListenerBridge {
    public final TaskContinuation continuation;

    public ContinuationBridge(Executor executor, int kind, TaskContinuation continuation) {
        super(executor, kind, new Object(), null, new TaskSource());
        this.continuation = continuation;
    }
}
