// Stand-in for Firebase Analytics' queued consent update call.
package measurement;

public class ConsentUpdateTask implements Runnable {
    private final MeasurementServiceClient client;

    public ConsentUpdateTask(MeasurementServiceClient client, AppMetadata metadata) {
        this.client = client;
    }

    @Override
    public void run() {
        client.onServiceCallComplete();
    }
}
