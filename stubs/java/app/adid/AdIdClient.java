// Stand-in for Play services AdvertisingIdClient: the id Play services would hand out, none until one is provided.
package app.adid;

import android.content.Context;

import app.services.ServicesUnavailableException;

public class AdIdClient {
    /** What the device's Play services would answer; null means Play services is not available. */
    public static volatile Info provided;

    public static Info getInfo(Context context) throws ServicesUnavailableException {
        Info info = provided;
        if (info == null) throw new ServicesUnavailableException();
        return info;
    }

    public static class Info {
    }
}
