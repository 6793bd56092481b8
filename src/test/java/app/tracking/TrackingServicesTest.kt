/*
 * Robolectric tests for TrackingHelper used as a callback for various services: install-referrer
 * reporting, login token completion, upload results, throttled telemetry, RPC cleanup and a stored
 * sign-in singleton. Several tests rely on shared process state, namely the static
 * Diagnostics.referrers list, SharedPreferences, static instances and the paused main looper. That
 * is why they clear or reset this state first and idle the looper to run posted work.
 */
package app.tracking

import android.content.Context
import android.os.Bundle
import android.os.Looper
import apiclient.Client
import auth.LoginClient
import auth.RequestParams
import auth.Session
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.ReferrerDetails
import diagnostics.Diagnostics
import measurement.ResultSink
import measurement.Service
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import registry.CallbackRegistry
import sdk.SdkException
import tasks.TaskSource
import java.time.Duration
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TrackingServicesTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Polls up to 1000 times, sleeping 10 ms between tries (about ten seconds), then removes and
     * returns the oldest entry. If nothing arrives, removeAt(0) throws IndexOutOfBoundsException
     * and the test fails.
     */
    private fun awaitReferrer(): List<Any?> {
        repeat(1000) { if (Diagnostics.referrers.isEmpty()) Thread.sleep(10) }
        return Diagnostics.referrers.removeAt(0)
    }

    @Test fun installReferrerReportedThenDisconnected() {
        val bundle = Bundle().apply {
            putString("install_referrer", "utm_source=x"); putString("install_version", "1.0")
            putLong("referrer_click_timestamp_seconds", 10); putLong("install_begin_timestamp_seconds", 20)
            putLong("referrer_click_timestamp_server_seconds", 11); putLong("install_begin_timestamp_server_seconds", 21)
        }
        val client = InstallReferrerClient(ReferrerDetails(bundle))
        val listener = TrackingHelper(client, context, null)
        // The list is static, so entries left by other tests are cleared before the first report.
        Diagnostics.referrers.clear()
        listener.onInstallReferrerSetupFinished(0)
        // Order of the report: referrer string, source "service", click and install-begin seconds,
        // install version, then the server-side click and begin seconds.
        assertEquals(listOf("utm_source=x", "service", 10L, 20L, "1.0", 11L, 21L), awaitReferrer())
        // Stores the URI that is reported instead when the referrer details are not read.
        context.getSharedPreferences("install-openUri", Context.MODE_PRIVATE).edit().putString("openUri", "app://open").commit()
        listener.onInstallReferrerSetupFinished(2)
        // With setup code 2 the reported URI comes from preferences, the source is "intent", every
        // timestamp is -1 and the version is null.
        assertEquals(listOf("app://open", "intent", -1L, -1L, null, -1L, -1L), awaitReferrer())
        listener.onInstallReferrerServiceDisconnected()
        assertFalse(client.connected)
    }

    @Test fun loginTokenCompletion() {
        // The client gets its own request object, separate from the handler's, so the error result
        // below can be shown to carry the client's request.
        val client = LoginClient().apply { request = RequestParams() }
        val session = Session(client)
        val request = RequestParams()
        val handler = TrackingHelper(Bundle(), session, request)
        // An id in the JSON is stored under the user-id key of the session result, and the session
        // proceeds with the handler's request.
        handler.onJsonResult(JSONObject("{\"id\":\"42\"}"))
        assertEquals("42", session.result.getString("com.facebook.platform.extra.USER_ID"))
        assertSame(request, session.proceededRequest)
        // Without "id", the JSON lookup fails. Its message is prefixed with "Caught exception: "
        // and stored in the client result with code 3.
        handler.onJsonResult(JSONObject())
        assertEquals("Caught exception: No value for id", client.result.errorMessage)
        assertSame(client.request, client.result.request)
        assertEquals(3, client.result.code)
        // A task error follows the same path and is wrapped with the same prefix.
        handler.onTaskError(SdkException("boom"))
        assertEquals("Caught exception: boom", client.result.errorMessage)
    }

    @Test fun uploadCallbackReportsToSink() {
        var got: List<Any?>? = null
        val sink = ResultSink { ok, status, error, body, appId, rows -> got = listOf(ok, status, error, body!!.size, appId, rows) }
        // Status 204 with no error is reported as ok=true, together with the app id and row list
        // given to the constructor.
        TrackingHelper(sink, "app1", arrayListOf("r1")).onChange("x", 204, null, byteArrayOf(1), emptyMap<Any, Any>())
        assertEquals(listOf(true, 204, null, 1, "app1", listOf("r1")), got)
    }

    @Test fun telemetrySentAtMostOncePer30Minutes() {
        val helper = TrackingHelper(context, Service())
        val client = helper.secondValue as Client
        // Both calls happen at the same looper time, so only the first sends an event. idle() runs
        // whatever was posted.
        helper.maybeSendEvent(0, 12, 100L, 200L)
        shadowOf(Looper.getMainLooper()).idle()
        helper.maybeSendEvent(0, 12, 100L, 200L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, client.sent.size)
        val entry = client.sent[0].entries[0]
        // The entry has the fixed method key 36301, followed by the status, latency, start and end
        // values passed in.
        assertEquals(listOf<Any>(36301, 0, 12, 100L, 200L), listOf(entry.methodKey, entry.resultStatusCode, entry.latencyMillis, entry.startTimeMillis, entry.endTimeMillis))
        // After 31 minutes of looper time the 30-minute window has passed, so the next call sends
        // a second event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31))
        helper.maybeSendEvent(0, 12, 100L, 200L)
        assertEquals(2, client.sent.size)
    }

    @Test fun rpcCleanupRemovesPendingAndCancels() {
        // There are two pending keys so the test can show that only the completed call's key is
        // removed.
        val registry = CallbackRegistry().apply { pending["7"] = Any(); pending["8"] = Any() }
        // A task scheduled an hour ahead stays pending, so its cancellation can be observed.
        val future = Executors.newSingleThreadScheduledExecutor().schedule<Unit>({}, 1, TimeUnit.HOURS)
        TrackingHelper(registry, "7", future).onComplete(TaskSource())
        assertEquals(setOf("8"), registry.pending.keys)
        assertTrue(future.isCancelled)
    }

    @Test fun signInStoreSingletonAndClearing() {
        val prefs = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)
        prefs.edit().putString("defaultGoogleSignInAccount", "acc").putString("defaultGoogleSignInOptions", "opt").commit()
        // Clearing the static instance makes getInstance build a new store from the preferences
        // written above.
        TrackingHelper.sharedInstance = null
        val store = TrackingHelper.getInstance(context)!!
        assertSame(store, TrackingHelper.getInstance(context))
        assertEquals(listOf("acc", "opt"), listOf(store.secondValue, store.thirdValue))
        // Clearing nulls both in-memory values and also empties the preferences file on disk.
        store.clearStorage()
        assertEquals(listOf(null, null), listOf(store.secondValue, store.thirdValue))
        assertTrue(prefs.all.isEmpty())
    }
}
