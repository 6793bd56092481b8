package app.analytics2;

import app.config.ConfigHandler;
import app.config.RawEventStore;

import android.content.Context;
import android.content.Intent;

import callbacks.LicenseListener;

import java.io.IOException;
import java.util.Map;

import k4.O0_2;
import k4.j1_2;
import k4.l0_2;

import org.json.JSONObject;

import tasks.BackgroundTask;

/**
 * One Runnable carries three jobs; which constructor ran sets kind, and that decides what each
 * shared field holds.
 */
public final class DispatchTask implements Runnable {

    // Selects which job run() performs; set by the constructor used
    public final int kind;

    public final Object source;

    public final int startId;

    public final Object extra;

    public final Object data;

    public DispatchTask(Q3.b_2 source, int startId, k4.S_2 extra, Intent data) {
        this.kind = 2;
        this.source = source;
        this.startId = startId;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LicenseListener listener = (LicenseListener) this.data;
                try {
                    BackgroundTask task = (BackgroundTask) listener.task;
                    int responseCode = this.startId;
                    // Only these three response codes are retried; any other code goes straight to
                    // the status event below.
                    if (responseCode == -1 || responseCode == 257 || responseCode == 4) {
                        int retries = ((SessionStartHit) ((ConfigHandler) task.owner).hit).eventCount;
                        if (retries < 3) {
                            // Wait before retrying the license fetch
                            Thread.sleep(retries * 3000);
                            ConfigHandler handler = (ConfigHandler) task.owner;
                            EventSink sink = (EventSink) task.target;
                            String payload = (String) task.payload;
                            SessionStartHit.LOG.debug("Trying to fetch license key from the Licensing Service");
                            // The retry runs on a new thread, and returning here means no status
                            // event is sent for this attempt.
                            new Thread(new BackgroundTask(7, handler, sink, payload, false)).start();
                            return;
                        }
                    }
                    JSONObject object = new JSONObject();
                    object.put("responseCode", String.valueOf(responseCode));
                    object.put("signedData", (String) this.source);
                    object.put("signature", (String) this.extra);
                    RawEventStore event = new RawEventStore("__LicensingStatus", object.toString());
                    ((EventSink) task.target).send(event);
                }
                catch (Throwable e) {
                    SessionStartHit.LOG.error("Error occurred while trying to send licensing status event", e);
                }
                break;
            case 1:
                O0_2 receiver = (O0_2) ((k4.U_2) this.source).C;
                byte[] body = (byte[]) this.data;
                IOException error = (IOException) (Exception) this.extra;
                receiver.j(this.startId, error, body);
                break;
            default:
                Context context = ((Q3.b_2) this.source).a;
                j1_2 service = (j1_2) context;
                int id = this.startId;
                // Logging and the wakeful intent handling happen only when this check on the start
                // id passes.
                if (service.a(id)) {
                    k4.S_2 logger = (k4.S_2) this.extra;
                    logger.K.c(id, "Local AppMeasurementService processed last upload request. StartId");
                    k4.S_2 serviceLogger = l0_2.q(context, null, null).C;
                    l0_2.j(serviceLogger);
                    serviceLogger.K.b("Completed wakeful intent.");
                    service.b((Intent) this.data);
                }
                break;
        }
    }

    /**
     * In this mode startId holds the response code, source the signed data and extra the
     * signature.
     */
    public DispatchTask(LicenseListener listener, int responseCode, String signedData, String signature) {
        this.kind = 0;
        this.data = listener;
        this.startId = responseCode;
        this.source = signedData;
        this.extra = signature;
    }

    public DispatchTask(k4.U_2 source, int status, IOException error, byte[] body, Map headers) {
        this.kind = 1;
        this.source = source;
        this.startId = status;
        this.extra = error;
        this.data = body;
    }
}
