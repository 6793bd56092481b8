// Stand-in for the Maps SDK RuntimeRemoteException.
package app.remote;

import android.os.RemoteException;

public class RemoteCallException extends RuntimeException {
    public RemoteCallException(RemoteException cause) { super(cause); }
}
