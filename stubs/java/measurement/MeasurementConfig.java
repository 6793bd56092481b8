// Stand-in for Firebase Analytics' config reader (manifest meta-data and feature flags).
package measurement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

public class MeasurementConfig {
    private final Context context;
    /** The package set with `adb shell setprop debug.firebase.analytics.app`. */
    public final String debugApp = SystemProperties.get("debug.firebase.analytics.app", null);

    public MeasurementConfig(Context context) {
        this.context = context;
    }

    public void checkVersion() {
    }

    public boolean isEnabled(String appId, FeatureFlags.Flag flag) {
        return (Boolean) flag.get(null);
    }

    private Bundle metaData() {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Boolean getManifestFlag(String key) {
        Bundle metaData = metaData();
        return metaData == null || !metaData.containsKey(key) ? null : metaData.getBoolean(key);
    }

    public ConsentStatus getManifestConsent(String key, boolean dma) {
        Boolean value = getManifestFlag(key);
        return value == null ? ConsentStatus.UNINITIALIZED : value ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
    }

    public boolean isTestEnvironment() {
        return false;
    }

    public boolean isDeferredCollectionSet() {
        return getManifestFlag("firebase_analytics_collection_deactivated") != null;
    }
}
