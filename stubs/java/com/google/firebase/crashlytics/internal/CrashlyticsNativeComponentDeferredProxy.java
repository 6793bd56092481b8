// Stand-in for Firebase Crashlytics CrashlyticsNativeComponentDeferredProxy.
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public class CrashlyticsNativeComponentDeferredProxy {
    public Object availableNativeComponent;

    public static void setAvailableNativeComponent(CrashlyticsNativeComponentDeferredProxy proxy, Provider provider) {
        proxy.availableNativeComponent = provider.get();
    }
}
