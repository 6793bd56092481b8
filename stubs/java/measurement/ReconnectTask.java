// Stand-in for Firebase Analytics' delayed reconnect of the measurement service.
package measurement;

import app.analytics2.TaskRunnable;
import config.MeasurementServiceConnection;

public class ReconnectTask implements Runnable {
    private final Object owner;

    public ReconnectTask(Object owner, int kind) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((MeasurementServiceClient) ((MeasurementServiceConnection) ((TaskRunnable) owner).target).client).connect();
    }
}
