// Stand-in for Play services ConnectionResult.
package connection;

public class ConnectionStatus {
    public final int errorCode;

    public ConnectionStatus(int errorCode) { this.errorCode = errorCode; }
}
