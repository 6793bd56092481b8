// Stand-in for Firebase Crashlytics RemoteConfigDeferredProxy.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public class RemoteConfigDeferredProxy {
    /** Subscribes the listener to the remote config the provider now supplies. */
    public static void subscribe(CrashlyticsRemoteConfigListener listener, Provider provider) {
        // This stub only stores the component; Crashlytics registers the listener with it as a
        // rollouts subscriber.
        listener.remoteConfig = provider.get();
    }
}
