/*
 * Packages one of three deferred jobs as a Runnable, chosen by kind. Kind 0 either retries a
 * license fetch or reports its result as an event. Kind 1 hands a network result to the request's
 * receiver. Any other kind, which the Intent constructor sets as 2, stops a service start id and
 * completes its wakeful intent. Each constructor fills the four shared fields differently, so
 * run() casts each field according to kind.
 */
package app.analytics2;

import app.config.ConfigHandler;
import app.config.RawEventStore;

import android.content.Context;
import android.content.Intent;

import callbacks.LicenseListener;

import java.io.IOException;
import java.util.Map;

import measurement.MeasurementLogger;
import measurement.MeasurementServiceHelper;
import measurement.NetworkRequest;
import measurement.NetworkResponseReceiver;
import measurement.ServiceCallbacks;
import measurement.SharedMeasurementHost;

import org.json.JSONObject;

import tasks.BackgroundTask;

public final class DispatchTask implements Runnable {

    // Selects which job run() performs; set by the constructor used
    public final int kind;

    public final Object source;

    /**
     * Holds the service start id for kind 2, the license response code for kind 0 and the network
     * status for kind 1.
     */
    public final int startId;

    public final Object extra;

    public final Object data;

    public DispatchTask(MeasurementServiceHelper helper, int startId, MeasurementLogger logger, Intent intent) {
        this.kind = 2;
        this.source = helper;
        this.startId = startId;
        this.extra = logger;
        this.data = intent;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LicenseListener listener = (LicenseListener) this.data;
                try {
                    BackgroundTask task = (BackgroundTask) listener.task;
                    int responseCode = this.startId;
                    // For these three response codes a retry is tried while the owning hit's
                    // eventCount is below 3; otherwise the status event is sent.
                    if (responseCode == -1 || responseCode == 257 || responseCode == 4) {
                        int retries = ((SessionStartHit) ((ConfigHandler) task.owner).hit).eventCount;
                        // The delay grows linearly: eventCount 0 retries at once, 1 waits 3000 ms
                        // and 2 waits 6000 ms.
                        if (retries < 3) {
                            // Wait before retrying the license fetch
                            Thread.sleep(retries * 3000);
                            ConfigHandler handler = (ConfigHandler) task.owner;
                            EventSink sink = (EventSink) task.target;
                            String payload = (String) task.payload;
                            SessionStartHit.LOG.debug("Trying to fetch license key from the Licensing Service");
                            // The retry runs as a BackgroundTask of kind 7 on a new thread, and
                            // the return skips the status event.
                            new Thread(new BackgroundTask(7, handler, sink, payload, false)).start();
                            return;
                        }
                    }
                    // The response code is stored as a string beside the signed data and
                    // signature.
                    JSONObject object = new JSONObject();
                    object.put("responseCode", String.valueOf(responseCode));
                    object.put("signedData", (String) this.source);
                    object.put("signature", (String) this.extra);
                    RawEventStore event = new RawEventStore("__LicensingStatus", object.toString());
                    ((EventSink) task.target).send(event);
                }
                catch (Throwable e) {
                    // Interruption of the sleep, JSON errors and bad casts all end here and are
                    // only logged.
                    SessionStartHit.LOG.error("Error occurred while trying to send licensing status event", e);
                }
                break;
            case 1:
                NetworkResponseReceiver receiver = (NetworkResponseReceiver) ((NetworkRequest) this.source).receiver;
                byte[] body = (byte[]) this.data;
                IOException error = (IOException) this.extra;
                // The headers passed to the constructor are never stored, so the receiver gets
                // only status, error and body.
                receiver.onResponse(this.startId, error, body);
                break;
            default:
                Context context = ((MeasurementServiceHelper) this.source).context;
                // The helper's context must implement ServiceCallbacks, or this cast throws.
                ServiceCallbacks service = (ServiceCallbacks) context;
                int id = this.startId;
                // Logging and completing the wakeful intent happen only when stopSelfResult
                // returns true for this start id.
                if (service.stopSelfResult(id)) {
                    MeasurementLogger logger = (MeasurementLogger) this.extra;
                    logger.verbose.logValue(id, "Local AppMeasurementService processed last upload request. StartId");
                    MeasurementLogger serviceLogger = SharedMeasurementHost.getInstance(context, null, null).logger;
                    SharedMeasurementHost.ensureInitialized(serviceLogger);
                    serviceLogger.verbose.log("Completed wakeful intent.");
                    service.completeWakefulIntent((Intent) this.data);
                }
                break;
        }
    }

    public DispatchTask(LicenseListener listener, int responseCode, String signedData, String signature) {
        this.kind = 0;
        this.data = listener;
        this.startId = responseCode;
        this.source = signedData;
        this.extra = signature;
    }

    /**
     * The headers map is accepted but dropped.
     */
    public DispatchTask(NetworkRequest source, int status, IOException error, byte[] body, Map headers) {
        this.kind = 1;
        this.source = source;
        this.startId = status;
        this.extra = error;
        this.data = body;
    }
}
