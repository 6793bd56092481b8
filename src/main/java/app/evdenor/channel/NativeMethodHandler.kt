/*
 * Serves Flutter method-channel calls on one of three channels, chosen by kind: switching the
 * launcher icon by enabling one activity alias and disabling the others, reporting the device's
 * default proxy, or forwarding push-messaging calls to the EvdeNorManager singleton. Dispatch is
 * first on kind, then on the method name. Most paths reply synchronously through result. For
 * "register", though, result is handed to PushRegistrationCallback, which replies once the SDK
 * finishes configuring.
 */
package app.evdenor.channel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.ProxyInfo
import android.util.Log
import com.evdenor.manager.EvdeNorManager
import com.evdenor.manager.exception.ValidationException
import com.evdenor.manager.preferences.EvdeNorPreference
import discoveryloyalty.gha.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

// kind selects the channel served: 0 = app icon, 1 = proxy settings, otherwise push messaging
class NativeMethodHandler(
    val activity: MainActivity,
    val kind: Int
) : MethodChannel.MethodCallHandler {
    /**
     * Method names outside the channel's own get notImplemented in the icon and proxy branches. In
     * the push branch, any unrecognised name is tracked as an event instead.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            0 -> {
                if (call.method != "changeIcon") {
                    result.notImplemented()
                    return
                }
                val iconName = call.argument<String>("iconName")
                val iconList = call.argument<List<String?>>("iconList")
                // If either argument is missing, no component state changes, and the name (which
                // may be null) is echoed back as success.
                if (iconList == null || iconName == null) {
                    result.success(iconName)
                    return
                }
                val packageName = activity.applicationContext.packageName
                Log.d(
                    "MethodChannel",
                    "native/change_app_icon: " + iconName + "/" + packageName
                )
                // Component names are built by prefixing "discoveryloyalty.gha." to the alias
                // name, so iconName "Gold" targets "discoveryloyalty.gha.Gold". Enabling the
                // chosen alias before disabling the rest means the listed aliases are never all
                // disabled at once.
                activity.packageManager.setComponentEnabledSetting(
                    ComponentName(packageName, "discoveryloyalty.gha." + iconName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                for (alias in iconList) {
                    // Skipping the chosen name stops its own entry in iconList from undoing the
                    // enable above. A duplicate alias simply gets disabled twice.
                    if (alias == iconName) continue
                    activity.packageManager.setComponentEnabledSetting(
                        ComponentName(packageName, "discoveryloyalty.gha." + alias),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                }
                // On API 26 and above, the running activity is finished and the chosen alias is
                // launched as a fresh task. On older versions, only the component states change.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val intent = Intent()
                    intent.setClassName(packageName, "discoveryloyalty.gha." + iconName)
                    intent.action = Intent.ACTION_MAIN
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activity.finish()
                    activity.applicationContext.startActivity(intent, null)
                }
                // The reply is sent even after finish() and the relaunch request, so Flutter still
                // receives the chosen name.
                result.success(iconName)
            }
            1 -> {
                if (call.method != "getProxySettings") {
                    result.notImplemented()
                    return
                }

                val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // defaultProxy is null when no default proxy is set. In that case the reply is an
                // empty map.
                val defaultProxy: ProxyInfo? = connectivityManager.defaultProxy
                val proxySettings = HashMap<String, String>()
                if(defaultProxy != null) {
                    // Both values are sent as strings, so port 8080 arrives as "8080" under the
                    // key "port".
                    proxySettings.put("port", defaultProxy.port.toString())
                    proxySettings.put("host", defaultProxy.host!!)
                } else {
                    Log.d("getProxySettings", "defaultProxy is null")
                }
                Log.d("MethodChannel", "native/proxy: " + proxySettings["host"])
                result.success(proxySettings)
            }
            else -> {
                // A null method name is answered with notImplemented, and the handler returns
                // without reaching the inner when.
                val method = call.method ?: return run { result.notImplemented() }
                when (method) {
                    "register" -> {
                        val membershipNumber = call.argument<String>("membershipNumber")
                        if (membershipNumber != null) {
                            try {
                                val evdeNorManager = EvdeNorManager.sharedInstance(activity)
                                val configFileName = "evdenor_config.json"

                                // Pass the membershipNumber to the callback
                                evdeNorManager.configure(configFileName, PushRegistrationCallback(activity, membershipNumber, result))
                            } catch (e: Exception) {
                                Log.e("evdenor-app", "SDK Initialization failed: ${e.message}")
                                // This only catches exceptions thrown synchronously by
                                // sharedInstance or configure. Failures reported later arrive
                                // through the callback.
                                result.error("INIT_FAILED", e.message, null)
                            }
                        } else {
                            result.error("INVALID_ARGUMENT", "membershipNumber cannot be null", null)
                        }
                        // This runs after either branch, so in-app fetching is enabled even when
                        // membershipNumber is missing.
                        EvdeNorManager.sharedInstance(activity.applicationContext)
                            .setInAppFetchEnabled(true)
                    }
                    "updateNotifications" -> {
                        val isEnabled = call.argument<Boolean>("isEnabled")
                        Log.d("MethodChannel", "updateNotifications: isEnabled=$isEnabled")
                        if (isEnabled != null) {
                            val evdeNorManager = EvdeNorManager.sharedInstance(activity)
                            try {
                                // The key is declared as BOOLEAN on every call before it is set.
                                // Only ValidationException is caught and turned into an error
                                // reply. Any other exception propagates.
                                evdeNorManager.declarePreference("CHANNEL_PERMISSION_STATUS", "Notification Permission", EvdeNorPreference.Type.BOOLEAN)
                                evdeNorManager.setPreference("CHANNEL_PERMISSION_STATUS", isEnabled)
                                result.success("Success")
                            } catch (e: ValidationException) {
                                e.printStackTrace()
                                result.error("VALIDATION_FAILED", e.message, null)
                            }
                        } else {
                            result.error("INVALID_ARGUMENT", "isEnabled cannot be null", null)
                        }
                    }
                    "unregister" -> {
                        Log.d("MethodChannel", "unregister")
                        val evdeNorManager = EvdeNorManager.sharedInstance(activity)
                        evdeNorManager.unregisterDevice()
                        // Success is replied as soon as unregisterDevice returns.
                        result.success("Success")
                    }
                    else -> {
                        // The method name itself becomes the event name, so a call named
                        // "openedOffer" tracks an event "openedOffer" and replies "Success".
                        EvdeNorManager.sharedInstance(activity.applicationContext).trackEvent(method)
                        result.success("Success")
                    }
                }
            }
        }
    }
}
