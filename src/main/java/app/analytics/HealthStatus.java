/*
 * Decides whether conditions allow sending: the battery charge must reach a configured minimum,
 * and a usable network must be present, with Wi-Fi required when the only-over-Wi-Fi setting is
 * on. isHealthy caches the battery result and refreshes it at most once per configured interval,
 * while it checks the network on each call that gets past the battery test. A settings observer
 * recomputes the battery flag when the minimum-charge setting changes.
 */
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

public final class HealthStatus
{
    public final Context context;
    /**
     * Both fields are volatile because the settings observer writes them outside the synchronized
     * isHealthy.
     */
    public volatile long lastBatteryCheck;
    public volatile boolean batteryOk;
    
    public HealthStatus(final Context context, final ConfigStore configStore) {
        this.context = context;
        configStore.addObserver(new SettingsObserver(this, 2));
    }
    
    public final boolean isBatteryOk() {
        // Registering a null receiver for the battery-changed action returns the last sticky
        // broadcast without subscribing, so this reads the current state once.
        final Intent batteryStatus = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (batteryStatus == null) {
            return false;
        }
        final int level = batteryStatus.getIntExtra("level", -1);
        // A missing level arrives as the default -1, and zero is rejected the same way.
        if (level <= 0) {
            DebugLog.warn("ORAHealthStatus", "Unable to determine battery level.");
            return false;
        }
        // Level 45 on a scale of 50 gives 90.0 percent; a missing scale makes the divisor -1 and
        // the percentage negative.
        final double percent = level / (double)batteryStatus.getIntExtra("scale", -1) * 100.0;
        DebugLog.log(Log.DEBUG, "ORAHealthStatus", "Battery level: " + percent);
        return percent >= ConfigKey.BATTERY_MIN_CHG_PERCENT.getInt();
    }
    
    public final boolean isNetworkOk() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
        // From API level Q the active Network and its capabilities are used; older levels take the
        // NetworkInfo path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            if (ConfigKey.ONLY_SEND_OVER_WIFI.getBoolean()) {
                // Capabilities are null once the network is lost.
                final NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            return true;
        }
        else {
            try {
                NetworkInfo activeNetworkInfo;
                if (connectivityManager != null) {
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                }
                else {
                    activeNetworkInfo = null;
                }
                // A network that is still connecting counts as well as one that is connected.
                final boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
                boolean usable;
                if (ConfigKey.ONLY_SEND_OVER_WIFI.getBoolean()) {
                    usable = false;
                    if (activeNetworkInfo != null) {
                        usable = false;
                        if (activeNetworkInfo.isConnectedOrConnecting()) {
                            usable = false;
                            // A connecting Wi-Fi network also counts.
                            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                usable = true;
                            }
                        }
                    }
                }
                else {
                    usable = connected;
                }
                return usable;
            }
            catch (RuntimeException ex) {
                Log.e("ORAHealthStatus", "Unable to determine network connectivity: ", ex);
                return false;
            }
        }
    }
    
    public final synchronized boolean isHealthy() {
        // lastBatteryCheck starts at 0, so the first call always reads the battery; later calls
        // reuse batteryOk until BATTERY_CHECK_MILLIS has passed.
        if (System.currentTimeMillis() - this.lastBatteryCheck >= ConfigKey.BATTERY_CHECK_MILLIS.getInt()) {
            this.lastBatteryCheck = System.currentTimeMillis();
            this.batteryOk = this.isBatteryOk();
        }
        // The cached battery result is tested first, so the network is queried only when the
        // battery passes.
        return this.batteryOk && this.isNetworkOk();
    }
}
