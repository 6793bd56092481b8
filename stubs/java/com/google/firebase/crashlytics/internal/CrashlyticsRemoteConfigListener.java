// Stand-in for Firebase Crashlytics CrashlyticsRemoteConfigListener (the rollouts subscriber).
package com.google.firebase.crashlytics.internal;

public class CrashlyticsRemoteConfigListener {
    public Object remoteConfig;
}
