// Stand-in for Firebase Analytics' queued service call.
package measurement;

public class ServiceCallTask implements Runnable {
    private final MeasurementServiceClient client;

    public ServiceCallTask(MeasurementServiceClient client, int kind) {
        this.client = client;
    }

    @Override
    public void run() {
        client.onServiceCallComplete();
    }
}
