package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import logging.DebugLog;

/**
 * Sending is allowed only when the battery is at or above a configured minimum and a usable
 * network is present.
 */
public final class HealthStatus
{
    public final Context context;
    /**
     * These are volatile because SettingsObserver writes them outside the isHealthy lock.
     */
    public volatile long lastBatteryCheck;
    public volatile boolean batteryOk;
    
    public HealthStatus(final Context context, final ConfigStore configStore) {
        this.context = context;
        configStore.addObserver(new SettingsObserver(this, 2));
    }
    
    public final boolean isBatteryOk() {
        // A null receiver registers nothing and only returns the sticky battery broadcast, or null
        // if there is none.
        final Intent registerReceiver = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (registerReceiver == null) {
            return false;
        }
        final int intExtra = registerReceiver.getIntExtra("level", -1);
        // A missing level (-1) and a level of 0 both count as not OK.
        if (intExtra <= 0) {
            DebugLog.warn("ORAHealthStatus", "Unable to determine battery level.");
            return false;
        }
        // Level 45 with scale 200 gives 22.5 percent. A missing scale (-1) gives a negative value,
        // which fails.
        final double n = intExtra / (double)registerReceiver.getIntExtra("scale", -1) * 100.0;
        DebugLog.log(3, "ORAHealthStatus", "Battery level: " + n);
        return n >= ConfigKey.BATTERY_MIN_CHG_PERCENT.getInt();
    }
    
    public final boolean isNetworkOk() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
        // API 29 and above use the active Network. Older versions use NetworkInfo.
        if (Build.VERSION.SDK_INT >= 29) {
            final Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            if (ConfigKey.ONLY_SEND_OVER_WIFI.getBoolean()) {
                // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI. Capabilities are null once
                // the network is lost.
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                return capabilities != null && capabilities.hasTransport(1);
            }
            return true;
        }
        else {
            try {
                NetworkInfo activeNetworkInfo;
                // A missing service is treated the same as having no active network.
                if (connectivityManager != null) {
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                }
                else {
                    activeNetworkInfo = null;
                }
                final boolean b = false;
                final boolean b2 = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                boolean b3;
                if (ConfigKey.ONLY_SEND_OVER_WIFI.getBoolean()) {
                    b3 = b;
                    if (activeNetworkInfo != null) {
                        b3 = b;
                        if (activeNetworkInfo.isConnectedOrConnecting()) {
                            b3 = b;
                            // Type 1 is ConnectivityManager.TYPE_WIFI. A connecting Wi-Fi network
                            // also counts.
                            if (activeNetworkInfo.getType() == 1) {
                                b3 = true;
                            }
                        }
                    }
                }
                else {
                    b3 = b2;
                }
                return b3;
            }
            catch (RuntimeException ex) {
                Log.e("ORAHealthStatus", "Unable to determine network connectivity: ", (Throwable)ex);
                return false;
            }
        }
    }
    
    public final synchronized boolean isHealthy() {
        // Battery is rechecked at most once per BATTERY_CHECK_MILLIS, while network is checked on
        // every call. lastBatteryCheck starts at 0, so the first call always checks.
        if (System.currentTimeMillis() - this.lastBatteryCheck >= ConfigKey.BATTERY_CHECK_MILLIS.getInt()) {
            this.lastBatteryCheck = System.currentTimeMillis();
            this.batteryOk = this.isBatteryOk();
        }
        return this.batteryOk && this.isNetworkOk();
    }
}
