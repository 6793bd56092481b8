// Stand-in for Firebase Analytics' queued consent update call.
package measurement;

public class ConsentUpdateTask implements Runnable {
    public final MeasurementServiceClient client;
    public final AppMetadata metadata;

    public ConsentUpdateTask(MeasurementServiceClient client, AppMetadata metadata) {
        this.client = client;
        this.metadata = metadata;
    }

    @Override
    public void run() {
        client.onServiceCallComplete();
    }
}
