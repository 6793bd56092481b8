/*
 * Packages a deferred action as a Runnable. The constructor captures a source object, an int
 * index, a payload and kind, and run later casts source and payload to whatever the selected
 * branch needs. The branches cover result delivery through an activity result registry, listener
 * dispatch over a copy-on-write set, a billing history query guarded by CrashGuard, player
 * session-state updates and tab scroll reports. Depending on kind, index carries a request code, a
 * listener flag, a billing version or a state value.
 */
package app.work

import activity.ComponentResultRegistry

import android.app.Activity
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

                // The query is skipped entirely while CrashGuard reports PurchaseLogging as
                // crashing. Any Throwable from the query goes to CrashGuard instead of
                // propagating.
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
                val registry: ResultRegistry = source as ComponentResultRegistry

                val key = registry.keysByRequestCode.get(index)
                // A request code with no registered key is ignored, so its result is dropped.
                if (key != null) {
                    val entry = registry.callbacksByKey.get(key)

                    // With no callback, the result is kept in parsedResults and any pending entry
                    // for the key is removed. With a callback, delivery happens only while the key
                    // is still in launchedKeys, and removing it there makes a second result for
                    // the same launch go nowhere.
                    if (entry?.callback == null) {
                        registry.pendingResults.remove(key)
                        registry.parsedResults[key] = result
                    } else {
                        val callback: ResultCallback = entry.callback
                        if (registry.launchedKeys.remove(key)) {
                            callback.onActivityResult(result)
                        }
                    }
                }
            }

            3 -> {
                // Reports a failed IntentSender launch as RESULT_CANCELED, with the
                // SendIntentException carried in an extra of the INTENT_SENDER_REQUEST action.
                val resultIntent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        payload as IntentSender.SendIntentException
                    )

                val registry = source as ComponentResultRegistry
                registry.dispatchResult(index, Activity.RESULT_CANCELED, resultIntent)
            }

            4 -> {
                val observers = source as CopyOnWriteArraySet<ListenerHolder>
                // Iterating a CopyOnWriteArraySet walks a snapshot, so holders added or removed
                // during dispatch do not disturb this loop. Released holders are skipped.
                for (holder in observers) {
                    if (!holder.released) {
                        // An index of -1 records no flag, but the event is still delivered. For
                        // example, an index of 3 adds 3 to holder.flags before the event is
                        // invoked.
                        if (index != -1) {
                            holder.flags.add(index)
                        }
                        holder.receivedEvent = true
                        val observer = holder.listener
                        val event = payload as ListenerEvent
                        event.invoke(observer)
                    }
                }
            }

            5 -> {
                val engine = (source as PlayerRelay).owner as PlayerEngine
                val windowAndPeriod = payload as Pair<*, *>

                // The Pair's first and second values become the window index and period key, and
                // index is passed as the third argument.
                engine.analytics.onSessionStateChanged(windowAndPeriod.first as Int?, windowAndPeriod.second as PeriodKey?, index)
            }

            6 -> (source as TabsCallback).onGreatestScrollPercentageIncreased(index, payload as Bundle?)

            else -> {
                val target = source as SessionTarget
                val listener = payload as SessionListener
                // Here source supplies the window and period, and payload is the listener.
                listener.onSessionStateChanged(target.windowIndex, target.periodId, index)
            }
        }
    }

    /**
     * Holds the same fields with index and payload swapped in the parameter list. For example,
     * TaskRunnable(s, p, 2, 4) equals TaskRunnable(s, 2, p, 4).
     */
    constructor(source: Any?, payload: Any?, index: Int, kind: Int) : this(source, index, payload, kind)
}
