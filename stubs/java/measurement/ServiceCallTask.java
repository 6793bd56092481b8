// Stand-in for Firebase Analytics' queued service call.
package measurement;

public class ServiceCallTask implements Runnable {
    public final MeasurementServiceClient client;
    public final int kind;

    public ServiceCallTask(MeasurementServiceClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.onServiceCallComplete();
    }
}
