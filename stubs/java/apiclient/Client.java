// Stand-in for the Play services telemetry logging client: keeps the batches it is given.
package apiclient;

import android.app.Activity;
import android.content.Context;
import availability.Availability;
import callbacks.Callback;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import telemetry.ApiOptions;
import telemetry.BatchRequest;

public class Client {
    public static final Object API = new Object();
    public final List<BatchRequest> sent = new ArrayList<>();

    public Client(Context context, Activity activity, Object api, ApiOptions options, Availability availability) {}

    public Sent send(BatchRequest request) {
        sent.add(request);
        return new Sent();
    }

    /** The pending send; its listeners run on the given executor once it is done. */
    public static class Sent {
        public void addListener(Executor executor, Callback callback) { executor.execute(() -> callback.onComplete(this)); }
    }
}
