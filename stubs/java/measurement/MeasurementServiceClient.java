// Stand-in for Firebase Analytics' measurement service client (connection, queued calls, remote-service calls).
package measurement;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public class MeasurementServiceClient extends MeasurementComponent {
    public volatile MeasurementService service;
    public ScheduledExecutorService executor;
    public boolean connected;
    public int completedCalls;
    public int connectionFailures;
    public final List<Runnable> pending = new ArrayList<>();

    public MeasurementServiceClient(MeasurementHost host) {
        super(host);
    }

    @Override
    public void registerComponent() {
        super.registerComponent();
        initialize();
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
        service = null;
    }

    public void onServiceCallComplete() {
        completedCalls++;
    }

    public void onServiceDisconnected(ComponentName name) {
        service = null;
        connect();
    }

    public void handleConnectionFailure() {
        connectionFailures++;
        connected = false;
    }

    /** Runs the call when connected to the service, else queues it for the connection. */
    public void runOrQueue(Runnable call) {
        if (service != null) call.run();
        else pending.add(call);
    }

    /** Consent updates need Google Play services 20.09 (version code 200900xxx) or later. */
    public boolean canSendConsent() {
        try {
            return ((AppMeasurementService) host).context.getPackageManager()
                    .getPackageInfo("com.google.android.gms", 0).getLongVersionCode() >= 200900000L;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public AppMetadata buildAppMetadata(boolean withReferrer) {
        return new AppMetadata();
    }

    public boolean isRemoteServiceAvailable() {
        return service != null;
    }

    public void fetchAppInstanceId(AtomicReference<String> result) {
        result.set(((AppMeasurementService) host).preferences.appInstanceId.get());
    }

    public void sendDefaultEventParameters(String parameters) {
    }
}
