/*
 * Routes broadcasts to one of several unrelated handlers, chosen by the integer kind given at
 * construction. For most kinds, the branch casts target to the type that kind expects. onReceive
 * switches on kind. The connectivity and radio branches hand off to private helpers that lock the
 * MeasurementHelper target, and the network branch derives a type code through the NetworkInfo
 * extension before reporting it. Only kind 0 is wrapped in CrashGuard, and finalize unregisters
 * kind 0 receivers from LocalBroadcastRegistry, which needs their target to be a Context. A
 * companion holds a shared instance that is read behind a CrashGuard check.
 */
package app.events

import crash.CrashGuard
import logging.EventLogger
import app.media.FlagsHolder
import messaging.MessageHandler
import app.config.MeasurementHelper
import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.google.android.gms.internal.measurement.FlagsInitializer
import broadcast.LocalBroadcastRegistry
import monitor.SignalMonitor
import util.ValueComparator
import intents.IntentHandler
import ui.Refreshable
import diagnostics.Logs
import tasks.DispatchTask
import network.BuildInfo
import network.NetworkStateCallback
import network.NetworkStateReporter
import measurement.MeasurementConstants
import measurement.DelayedTask
import measurement.AppMeasurementService
import referrer.ReferrerParser
import referrer.ReferrerReader

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.telephony.TelephonyManager

import java.util.concurrent.Executors
import java.util.regex.Pattern

/**
 * For every kind except 0, target must be of the type that kind's branch casts it to; otherwise
 * onReceive throws ClassCastException outside any catch.
 */
class EventReceiver(
    val kind: Int,
    val target: Any,
    flag: Boolean,
) : BroadcastReceiver() {

    /**
     * Same as the primary constructor with the first two arguments in reverse order and flag set
     * to false.
     */
    constructor(target: Any, kind: Int) : this(
        kind,
        target,
        false
    )

    @SuppressLint("MissingPermission")
    override fun onReceive(context: Context, intent: Intent?) {
        // Any kind outside 0 to 9 falls to the referrer branch at the end.
        when (kind) {
            0 -> {
                // The whole branch is skipped while CrashGuard reports this receiver as crashing,
                // and any throwable raised in it is handed to CrashGuard instead of escaping
                // onReceive.
                if (CrashGuard.isCrashing(this)) return
                try {
                    val eventLogger = EventLogger(context, null)
                    val eventName =
                        "bf_" + intent?.getStringExtra("event_name")
                    val extras = intent?.getBundleExtra("event_args")
                    val params = Bundle()
                    for (key in extras?.keySet() ?: setOf()) {
                        // Every character other than letters, digits, space, underscore and hyphen
                        // becomes a hyphen, then leading and trailing runs of spaces and hyphens
                        // are removed; for example " my.key! " becomes " my-key- " and then
                        // "my-key". If two keys clean to the same text, only the later value is
                        // kept.
                        val trimmedKey =
                            Pattern.compile("[^0-9a-zA-Z _-]")
                                .matcher(key)
                                .replaceAll("-")
                                .replace(
                                    Pattern.compile("^[ -]*")
                                        .toRegex(), ""
                                )
                                .replace(
                                    Pattern.compile("[ -]*$")
                                        .toRegex(), ""
                                )
                        // A value that is neither a String nor null throws ClassCastException,
                        // which the catch below sends to CrashGuard, and the whole event is
                        // dropped.
                        params.putString(trimmedKey, extras?.get(key) as String?)
                    }
                    // The params are built even when the flag is off; only the logging call is
                    // skipped.
                    if (FlagsHolder.isEnabled()) {
                        eventLogger.logEvent(eventName, params)
                    }
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(t, this)
                }
            }

            // Kind 1 finishes the target activity on any broadcast, ignoring the intent.
            1 -> (target as CustomTabActivity).finish()
            2 -> {
                val customTabMainActivity = target as CustomTabMainActivity
                // Starts the same activity class with the URL taken from the received intent.
                // CLEAR_TOP together with SINGLE_TOP lets an existing instance at the top of the
                // task receive this intent instead of a new instance being created. A null intent
                // throws NullPointerException here.
                val newIntent = Intent(customTabMainActivity, CustomTabMainActivity::class.java)
                    .setAction("CustomTabMainActivity.action_refresh")
                    .putExtra(
                        "CustomTabMainActivity.extra_url", intent!!.getStringExtra(
                            "CustomTabMainActivity.extra_url"
                        )
                    )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                customTabMainActivity.startActivity(newIntent)
            }

            3 -> {
                // Only the connectivity action and the radio-powered action are acted on; any
                // other action is ignored.
                val action = intent!!.action
                if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                    onReceiveForConnectivity(intent)
                    return
                }
                if ("com.google.analytics.RADIO_POWERED" == action) {
                    // A radio-powered broadcast that carries the "T2.d" extra is ignored.
                    if (intent.hasExtra("T2.d")) return
                    onReceiveForRadioPowered()
                }
            }

            4 -> {
                val signalMonitor = target as SignalMonitor
                // The listener is told only when the value just read differs from the stored one
                // according to ValueComparator. lastValue is updated first, so a listener that
                // reads it sees the new value.
                val newSignal = signalMonitor.source.read()
                if (!ValueComparator.areEqual(newSignal, signalMonitor.lastValue)) {
                    signalMonitor.lastValue = newSignal
                    signalMonitor.listener.onChanged(newSignal)
                }
            }

            // Passes the intent on unchanged; a null intent throws NullPointerException.
            5 -> {
                (target as IntentHandler).handleIntent(intent!!)
                return
            }

            // Kind 6 calls refresh on every broadcast, ignoring the intent.
            6 -> (target as Refreshable).refresh()
            7 -> {
                Logs.logger.log("onReceive() action=%s ", intent!!.action)

                val info =
                    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                // Dispatch runs only with a connected active network, each time on a freshly
                // created single-thread executor that ends once the task is done.
                if (info != null && info.isConnected) {
                    Executors.newSingleThreadExecutor().apply { execute(DispatchTask(target, 26)); shutdown() }
                }
                return
            }
            8 -> {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

                val networkType = if (connectivityManager == null) {
                    // The code 0 is reported when no ConnectivityManager is available.
                    0
                } else {
                    try {
                        connectivityManager.activeNetworkInfo.getNetworkCategory()
                    } catch (e: SecurityException) {
                        // A SecurityException from the network query also yields 0.
                        0
                    }
                }

                val reporter = target as NetworkStateReporter
                // On SDK version 31 or later, a 4G type (5) is refined through a telephony callback
                if (BuildInfo.SDK_INT >= Build.VERSION_CODES.S && networkType == 5) {
                    try {
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val telephonyStateCallback = NetworkStateCallback(reporter)
                        // register the callback on the main executor and unregister it right away
                        telephonyManager.registerTelephonyCallback(
                            context.mainExecutor,
                            telephonyStateCallback
                        )
                        telephonyManager.unregisterTelephonyCallback(telephonyStateCallback)
                    } catch (e: RuntimeException) {
                        // if the callback cannot be registered, report the 4G type as is
                        NetworkStateReporter.updateNetworkType(reporter, 5)
                    }
                } else {
                    // All other codes, including 0 and 1, are reported directly.
                    NetworkStateReporter.updateNetworkType(reporter, networkType)
                }
            }

            9 -> {
                val service = target as AppMeasurementService

                // A null intent, a null action and an unknown action each produce a message that
                // is logged as a warning at the end. The two known actions return early without
                // logging a warning.
                val message = if (intent == null) {
                    AppMeasurementService.ensureInitialized(service.logger)
                    "App receiver called with null intent"
                } else {
                    when (intent.action) {
                        null -> {
                            AppMeasurementService.ensureInitialized(service.logger)
                            "App receiver called with null action"
                        }

                        "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                            // FlagsInitializer runs before the triggers flag is read.
                            FlagsInitializer.initialize()
                            // Triggers are only handled while this flag is enabled.
                            if (!service.config.isEnabled(
                                    null,
                                    MeasurementConstants.TRIGGERS_FLAG
                                )
                            ) return
                            AppMeasurementService.ensureInitialized(service.logger)
                            service.logger.debug.log("App receiver notified triggers are available")
                            AppMeasurementService.ensureInitialized(service.scheduler)
                            // Schedules a DelayedTask built from the service with code 5. The
                            // batches branch below passes this receiver with 4 instead.
                            service.scheduler.execute(DelayedTask(service, 5))
                            return
                        }

                        "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                            AppMeasurementService.ensureInitialized(service.logger)
                            service.logger.debug.log("[sgtm] App Receiver notified batches are available")
                            AppMeasurementService.ensureInitialized(service.scheduler)
                            service.scheduler.execute(DelayedTask(this, 4))
                            return
                        }

                        else -> {
                            AppMeasurementService.ensureInitialized(service.logger)
                            "App receiver called with unknown action"
                        }
                    }
                }

                // Every path that reaches this line has already run ensureInitialized on the
                // logger.
                service.logger.warning.log(message)
            }

            else -> {
                // Skip the sticky broadcast that is delivered when the receiver is registered.
                if (isInitialStickyBroadcast) return else {
                    // The parser is updated with the referrer that ReferrerReader reads from the
                    // context, the intent, and the parser's settings and source. A null intent
                    // throws NullPointerException.
                    val parser = target as ReferrerParser
                    parser.update(
                        ReferrerReader.read(
                            context,
                            intent!!,
                            parser.settings,
                            parser.source
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads EXTRA_NO_CONNECTIVITY and passes its negation, together with the helper's state, to
     * updateConnectivity while holding the helper's monitor.
     */
    private fun onReceiveForConnectivity(intent: Intent) {
        // When extras are absent, noConnectivity is false, so this calls updateConnectivity(state,
        // true).
        val noConnectivity = if (intent.extras != null) {
            intent.extras!!.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)
        } else {
            false
        }
        val helper: MeasurementHelper = target as MeasurementHelper
        // Locks the same helper object as onReceiveForRadioPowered, so the two updates never run
        // at the same time.
        synchronized(helper) {
            with(helper) {
                updateConnectivity(state, !noConnectivity)
            }
        }
    }

    /**
     * While the helper is not paused, replaces any pending message 1 tagged with DISPATCH_TOKEN
     * with a new one. Repeated radio broadcasts therefore leave at most one such message from this
     * path in the handler's queue.
     */
    private fun onReceiveForRadioPowered() {
        val helper = target as MeasurementHelper
        synchronized(helper) {
            if (helper.isPaused()) {
                return
            }
            val dispatcher = helper.dispatcher

            val handler = dispatcher.handler as MessageHandler
            handler.removeMessages(1, MeasurementHelper.DISPATCH_TOKEN)
            val refreshMsg: Message =
                (dispatcher.handler as MessageHandler).obtainMessage(1, MeasurementHelper.DISPATCH_TOKEN)
            handler.sendMessage(refreshMsg)

        }
    }

    // Maps the active network to a network type code: 1 when disconnected,
    // otherwise by connection type and, for mobile connections, by subtype.
    private fun NetworkInfo?.getNetworkCategory(): Int {
        // Null info counts as disconnected, the same as a network that is not connected.
        if (this == null || !isConnected) {
            return 1
        }
        when (type) {
            // Mobile types fall through to the subtype check below; every other type returns here.
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> Unit
            ConnectivityManager.TYPE_WIFI -> return 2
            ConnectivityManager.TYPE_WIMAX -> return 5
            ConnectivityManager.TYPE_ETHERNET -> return 7
            else -> return 8
        }
        // For example, TYPE_MOBILE with subtype LTE gives 5, with EDGE gives 3, and with an
        // unlisted subtype gives 6.
        return when (subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> 3
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
            TelephonyManager.NETWORK_TYPE_LTE -> 5
            TelephonyManager.NETWORK_TYPE_IWLAN -> 2
            // NR maps to 9 only on SDK Q or later, otherwise to 0.
            TelephonyManager.NETWORK_TYPE_NR -> if (BuildInfo.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
            else -> 6
        }
    }

    companion object {
        const val DEFAULT_KIND: Int = 0

        /**
         * Nullable shared reference, readable directly or through getGuardedInstance.
         */
        var instance: EventReceiver? = null

        @JvmStatic
        fun getGuardedInstance(): EventReceiver? {
            // Returns null while CrashGuard reports the class as crashing. It also returns null if
            // reading the instance throws, after handing the throwable to CrashGuard.
            if (CrashGuard.isCrashing(EventReceiver::class.java)) return null
            return try {
                instance
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, EventReceiver::class.java)
                null
            }
        }
    }

    public fun finalize() {
        // Only kind 0 receivers unregister; the cast needs their target to be a Context, which the
        // Context constructor guarantees.
        if (kind == 0) {
            if (CrashGuard.isCrashing(this)) return
            try {
                val managerCompat = LocalBroadcastRegistry.getInstance(target as Context)
                managerCompat.unregisterReceiver(this)
            } catch (t: Throwable) {
                CrashGuard.handleThrowable(t, this)
            }
        }
    }

    /**
     * Builds a kind 0 receiver whose target is the application context rather than the given
     * context; finalize later passes that target to LocalBroadcastRegistry.
     */
    constructor(context: Context) : this(0, context.applicationContext, false)
}
