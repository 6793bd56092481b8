// Stand-in for Facebook Login LoginClient: holds the pending request and the completed result.
package auth;

public class LoginClient {
    public RequestParams request;
    public ErrorEvent result;

    /**
     * This stub only stores the outcome; Facebook's LoginClient also clears the pending request
     * and notifies its completion listener.
     */
    public void complete(ErrorEvent outcome) { result = outcome; }
}
