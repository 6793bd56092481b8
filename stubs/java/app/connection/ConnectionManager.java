// Stand-in for Play services GoogleApiManager's per-API connection (its client and connect timeout).
package app.connection;

public class ConnectionManager {
    public final ApiClient client;
    public boolean timedOut;

    public ConnectionManager(ApiClient client) { this.client = client; }

    public void onConnectionTimeout() { timedOut = true; }

    public static class ApiClient {
        public boolean connected = true;
        public String disconnectReason;

        public void disconnect(String reason) {
            connected = false;
            disconnectReason = reason;
        }
    }
}
