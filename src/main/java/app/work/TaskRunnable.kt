package app.work

import activity.ComponentResultRegistry

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.util.Pair

import billing.BillingClientWrapper
import billing.ProductType
import billing.PurchaseHistoryCallback
import billing.PurchaseLogging

import engine.PlayerEngine

import holders.ValueHolder

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

import kotlin.jvm.internal.s_2

import mediasource.PeriodKey

import relay.PlayerRelay

import results.CallbackEntry
import results.ResultCallback
import results.ResultRegistry

import crash.CrashGuard

import sessions.SessionListener
import sessions.SessionTarget

import tabs.TabsCallback

import util.ListenerEvent
import util.ListenerHolder

// Runs one of several deferred actions, selected by `kind`.
@Suppress("UNCHECKED_CAST")
class TaskRunnable(
    val source: Any?,
    val index: Int,
    val payload: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (source as CallbackHost).callback.onPayload(index, payload as Serializable?)

            1 -> {
                val billingClientWrapper = source as s_2
                val billingClientVersion = index
                val context = payload as Context

                // The purchase history query runs only while CrashGuard has not disabled
                // PurchaseLogging. Any Throwable goes to CrashGuard instead of escaping run().
                if (!CrashGuard.isCrashing(PurchaseLogging::class.java)) {
                    try {
                        (billingClientWrapper.x as BillingClientWrapper).queryPurchaseHistory(
                            ProductType.SUBS,
                            PurchaseHistoryCallback(billingClientVersion, 1, context)
                        )
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, PurchaseLogging::class.java)
                    }
                }
            }

            2 -> {
                val result = (payload as ValueHolder).value
                val request: ResultRegistry = source as ComponentResultRegistry

                // A result whose request code has no registered key is discarded.
                val key = request.keysByRequestCode.get(index) as String?
                if (key != null) {
                    val pending = request.callbacksByKey.get(key) as CallbackEntry?

                    if ((pending?.callback) == null) {
                        // With no callback registered, the pending entry is removed and the result
                        // is stored in parsedResults under its key.
                        request.pendingResults.remove(key)
                        request.parsedResults[key] = result
                    } else {
                        val callback: ResultCallback = pending.callback
                        // The result is delivered only if the key was still in launchedKeys.
                        // Removing the key means a second result for it is not delivered.
                        if (request.launchedKeys.remove(key)) {
                            callback.onActivityResult(result)
                        }
                    }
                }
            }

            3 -> {
                // Wraps the SendIntentException in an Intent and dispatches it with result code 0
                // for request code `index`.
                val intentSenderRequest = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        payload as IntentSender.SendIntentException
                    )

                val request = source as ComponentResultRegistry
                request.dispatchResult(index, 0, intentSenderRequest)
            }

            4 -> {
                val observers = source as CopyOnWriteArraySet<ListenerHolder>
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during a callback do not disturb this loop. Released holders are skipped.
                for (wrapper in observers) {
                    if (!wrapper.released) {
                        // An index of -1 records no flag, but the event is still delivered.
                        if (index != -1) {
                            wrapper.flags.add(index)
                        }
                        wrapper.receivedEvent = true
                        val observer = wrapper.listener
                        val callback = payload as ListenerEvent
                        callback.invoke(observer)
                    }
                }
            }

            5 -> {
                val listeners = (source as PlayerRelay).owner as PlayerEngine
                val result = payload as Pair<*, *>

                listeners.analytics.onSessionStateChanged(result.first as Int?, result.second as PeriodKey?, index)
            }

            6 -> (source as TabsCallback).onGreatestScrollPercentageIncreased(index, payload as Bundle?)

            else -> {
                val key = source as SessionTarget
                val invoker = payload as SessionListener
                invoker.onSessionStateChanged(key.windowIndex, key.periodId, index)
            }
        }
    }

    /**
     * This constructor takes payload before index and stores both in the same fields as the
     * primary one.
     */
    constructor(source: Any?, payload: Any?, index: Int, kind: Int) : this(source, index, payload, kind)
}
