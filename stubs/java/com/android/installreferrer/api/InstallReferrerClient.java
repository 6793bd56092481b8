// Stand-in for the Play Install Referrer API client: answers with the details it holds.
package com.android.installreferrer.api;

import android.os.RemoteException;

public class InstallReferrerClient {
    private final ReferrerDetails details;
    public boolean connected = true;

    public InstallReferrerClient(ReferrerDetails details) { this.details = details; }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        // The library throws IllegalStateException when not connected, not RemoteException.
        if (!connected) throw new RemoteException("not connected");
        return details;
    }

    public void endConnection() { connected = false; }
}
