// Stand-in for Firebase Crashlytics CrashlyticsNativeComponentDeferredProxy (R8 lambda name kept).
package com.google.firebase.crashlytics.internal;

import com.google.firebase.inject.Provider;

public class CrashlyticsNativeComponentDeferredProxy {
    public Object availableNativeComponent;

    public static void b(CrashlyticsNativeComponentDeferredProxy proxy, Provider provider) {
        proxy.availableNativeComponent = provider.get();
    }
}
