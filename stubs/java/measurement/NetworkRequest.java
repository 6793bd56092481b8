// Stand-in for the measurement library's network request.
package measurement;

public class NetworkRequest {
    public final Object receiver;

    public NetworkRequest(Object receiver) {
        this.receiver = receiver;
    }
}
