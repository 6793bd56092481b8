// Stand-in for Firebase Analytics' measurement service connection.
package config;

public class MeasurementServiceConnection {
    public final Object client;

    public MeasurementServiceConnection(Object client) {
        this.client = client;
    }
}
