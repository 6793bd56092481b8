// Stand-in for Play services TaskCompletionSource as the RPC uses it (completes once).
package app.rpc;

public class PendingResponse {
    private boolean complete;
    public Exception exception;

    /**
     * A null exception is accepted in this stub, unlike Play services, which throws on null.
     */
    public synchronized boolean trySetException(Exception e) {
        if (complete) return false;
        complete = true;
        exception = e;
        return true;
    }
}
