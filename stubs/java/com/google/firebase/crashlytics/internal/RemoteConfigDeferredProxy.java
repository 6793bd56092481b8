// Stand-in for Firebase Crashlytics RemoteConfigDeferredProxy (R8 lambda name kept).
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public class RemoteConfigDeferredProxy {
    /** Subscribes the listener to the remote config the provider now supplies. */
    public static void a(CrashlyticsRemoteConfigListener listener, Provider provider) {
        listener.remoteConfig = provider.get();
    }
}
