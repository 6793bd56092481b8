// Stand-in for AndroidX WorkManager SettableFuture.
package futures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class SettableFuture {
    private static final Object NULL = new Object();
    public volatile Object value;
    private final List<Runnable> listeners = new ArrayList<>();

    private static final class Failure {
        final Throwable cause;

        Failure(Throwable cause) {
            this.cause = cause;
        }
    }

    private boolean complete(Object outcome) {
        List<Runnable> toRun;
        synchronized (this) {
            if (value != null) return false;
            value = outcome;
            notifyAll();
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) listener.run();
        return true;
    }

    private void onDone(Runnable listener) {
        synchronized (this) {
            if (value == null) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public boolean set(Object result) {
        return complete(result == null ? NULL : result);
    }

    public boolean setException(Throwable throwable) {
        return complete(new Failure(throwable));
    }

    public boolean cancel(boolean mayInterrupt) {
        return complete(new Cancellation());
    }

    /** Completes this future with the other one's outcome once it has one. */
    public boolean setFuture(SettableFuture other) {
        // Always reports true, even when this future already has an outcome and the other's is
        // dropped; AndroidX returns false then, and cancelling a waiting future there also cancels
        // the other.
        other.onDone(() -> complete(other.value));
        return true;
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (value == null) wait();
        if (value instanceof Failure) throw new ExecutionException(((Failure) value).cause);
        if (value instanceof Cancellation) throw new CancellationException();
        return value == NULL ? null : value;
    }
}
