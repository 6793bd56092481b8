/*
 * Completes the "register" call once the push SDK reports that configuration has finished. On
 * success, it sets the notification icons and colour, registers the app, links the membership
 * number as the user id, and replies to Flutter with the device id. A configuration error, or any
 * exception thrown during those steps, is replied as an error instead.
 */
package app.evdenor.channel

import android.graphics.Color
import android.util.Log
import com.evdenor.manager.PIOConfigurationListener
import com.evdenor.manager.EvdeNorManager
import discoveryloyalty.gha.MainActivity
import discoveryloyalty.gha.R
import io.flutter.plugin.common.MethodChannel

class PushRegistrationCallback(
    val activity: MainActivity,
    val membershipNumber: String,
    val result: MethodChannel.Result
) : PIOConfigurationListener {
    override fun onSDKConfigured(e: Exception?) {
        if (e == null) {
            try {
                val evdeNorManager = EvdeNorManager.sharedInstance(activity)
                evdeNorManager.setDefaultSmallIcon(R.drawable.ic_stat_plus_logo)
                evdeNorManager.setNotificationSmallIconColor(Color.parseColor("#300B5C"))
                evdeNorManager.setDefaultLargeIcon(0)
                evdeNorManager.registerApp(true, false)
                evdeNorManager.registerUserId(membershipNumber)
                evdeNorManager.apiKey
                // The device id is read after registerUserId, and it is the value Flutter receives
                // as the result of "register".
                val deviceId = EvdeNorManager.sharedInstance(activity).deviceId
                result.success(deviceId)
            } catch (ex: Exception) {
                Log.e("evdenor-app", "Registration failed: ${ex.message}")
                result.error("REGISTRATION_FAILED", ex.message, null)
            }
        } else {
            Log.e("evdenor-app", "Configuration failed: ${e.message}")
            // The distinct CONFIG_FAILED code lets the Flutter side tell configuration failures
            // apart from REGISTRATION_FAILED errors raised after configuration succeeded.
            result.error("CONFIG_FAILED", e.message, null)
        }
    }
}
