/*
 * Builds the device and app params attached to events and names the current connection type.
 * getDeviceParams fills the static deviceParams through initialize on first use. It then returns a
 * fresh copy with app name, version and orientation added, so callers can change the map without
 * touching the cache. getConnectionType reads the active network's capabilities and prefers wifi,
 * then cellular, then ethernet.
 */
package app.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import app.config.AppConfigModule;

import java.util.HashMap;
import java.util.Map;

/** Device and app information added to every event. */
public final class Initializer {
    /**
     * Null until initialize runs; shared by every caller afterwards.
     */
    public static HashMap<String, String> deviceParams;

    /** Collects the fixed device params once. */
    public static synchronized void initialize(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wt.os_version", Build.VERSION.RELEASE);
        params.put("wt.device_model", Build.MODEL);
        params.put("wt.device_manufacturer", Build.MANUFACTURER);
        deviceParams = params;
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : manager.getNetworkCapabilities(network);
        // A missing connectivity service, no active network and no capabilities all give offline.
        if (caps == null) {
            return "offline";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? "ethernet" : "other";
    }

    /** The fixed params plus the current app name, version and orientation. */
    public static Map getDeviceParams(Context context) {
        if (deviceParams == null) {
            initialize(context);
        }
        // A new map per call, so the orientation and app values added below are current and never
        // written into the cache.
        HashMap<String, String> params = new HashMap<>(deviceParams);
        params.put("wt.app_name", ConfigKey.APP_NAME.getString());
        params.put("wt.app_version", ConfigKey.APP_VERSION.getString());
        params.put("wt.orientation", String.valueOf(new AppConfigModule(context).getDeviceOrientation()));
        return params;
    }
}
