// Stand-in for Facebook Login GetTokenLoginMethodHandler: keeps what the login proceeds with.
package auth;

import android.os.Bundle;

public class Session extends SessionBase {
    public Bundle result;
    public RequestParams proceededRequest;

    public Session(LoginClient loginClient) { super(loginClient); }

    public void proceed(Bundle result, RequestParams request) { this.result = result; proceededRequest = request; }
}
