// Stand-in for Play services' sign-in coordinator (its connection callbacks).
package app.connection;

import connection.ConnectionStatus;

public class SignInHandler {
    public final Callbacks callbacks;

    public SignInHandler(Callbacks callbacks) { this.callbacks = callbacks; }

    public interface Callbacks {
        void onConnectionFailed(ConnectionStatus status);
    }
}
