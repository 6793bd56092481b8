// Stand-in for Facebook Login LoginMethodHandler.
package auth;

public class SessionBase {
    private final LoginClient loginClient;

    public SessionBase(LoginClient loginClient) { this.loginClient = loginClient; }

    public LoginClient client() { return loginClient; }
}
