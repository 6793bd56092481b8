/*
 * Runs TaskRunnable with different kind numbers and checks what each kind does with its arguments.
 * BridgeChannel is built on a Handler whose sendMessageAtTime collects the ChannelRunnable instead
 * of queueing it, so posts can be checked in order without running the main looper. The cases
 * cover posting a map as JSON, routing payloads and results, posting deep-link data with parsed
 * query parameters, one SerialExecutor step, handing foreground info to WorkManager, and a bounded
 * dispatcher worker that hands itself over after a fixed number of tasks.
 */
package app.analytics2

import android.app.Notification
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.work.ForegroundInfo
import bridge.BridgeChannel
import bridge.DeepLinkListener
import config.EventDispatcher
import config.EventPayload
import coroutines.BoundedDispatcher
import deeplink.DeepLinkData
import dispatchers.TaskDispatcher
import events.ChannelRunnable
import foreground.ForegroundUpdaterImpl
import foreground.ForegroundWorkRunnable
import futures.SettableFuture
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import jobs.WorkEntry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import serial.SerialExecutor

/** TaskRunnable kinds 0-3 (Flutter bridge), 19, 20 (WorkManager) and the default (bounded dispatcher worker). */
@RunWith(RobolectricTestRunner::class)
class Analytics2ChannelWorkTest {
    /**
     * Posted runnables collected in post order, shared by every test in this class.
     */
    private val posted = mutableListOf<ChannelRunnable>()
    private val channel = BridgeChannel(object : Handler(Looper.getMainLooper()) {
        // Returns add's result, which is true, so the post looks successful to the channel.
        override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean = posted.add(msg.callback as ChannelRunnable)
    })

    @Test
    fun mapPostedAsJsonAndEventsRouted() {
        val dispatcher = EventDispatcher(channel)
        // Kind 0 posts the map as a JSONObject with kind 28, owned by the dispatcher.
        TaskRunnable(dispatcher, mapOf("a" to 1), 0).run()
        assertSame(dispatcher, posted[0].owner)
        assertEquals(28, posted[0].kind)
        assertEquals(1, (posted[0].value as JSONObject).getInt("a"))

        val routed = mutableListOf<Any>()
        val router = object : EventRouter {
            override fun routeEvent(payload: EventPayload) { routed.add(payload) }
            override fun routeResult(result: RouteResult) { routed.add(result) }
        }
        val payload = EventPayload()
        val result = RouteResult()
        // Kinds 1 and 2 call routeEvent and routeResult directly, without posting, in call order.
        TaskRunnable(payload, router, 1).run()
        TaskRunnable(result, router, 2).run()
        assertEquals(listOf<Any>(payload, result), routed)
    }

    @Test
    fun deepLinkPostedWithQueryParametersParsedOnce() {
        val listener = DeepLinkListener(channel)
        val data = DeepLinkData("app://x", "pt", true, Uri.parse("https://x.io/p?a=1&b=2"))
        // Kind 3 posts a map of the deep-link fields; urlParameters is parsed from the Uri query
        // on first use and cached, so the second run sees the same map. Both posts have kind 27.
        TaskRunnable(listener, data, 3).run()
        val parsed = data.urlParameters
        TaskRunnable(listener, data, 3).run()
        assertSame(parsed, data.urlParameters)
        assertEquals(mapOf("deeplink" to "app://x", "passthrough" to "pt", "isDeferred" to true,
            "urlParameters" to mapOf("a" to "1", "b" to "2")), posted[0].value)
        assertEquals(27, posted[1].kind)
        // An opaque mailto Uri yields an empty parameter map instead of failing.
        TaskRunnable(listener, DeepLinkData("mailto:x", null, false, Uri.parse("mailto:x")), 3).run()
        assertEquals(emptyMap<String, String>(), (posted[2].value as Map<*, *>)["urlParameters"])
    }

    @Test
    fun serialExecutorStepSchedulesTheNext() {
        val queue = ArrayDeque<Runnable>()
        // The inner executor only queues, so each step runs only when the test polls it.
        val serial = SerialExecutor(Executor { queue.add(it) })
        val ran = mutableListOf<String>()
        serial.execute { ran.add("a"); throw IllegalStateException() }
        serial.execute { ran.add("b") }
        // SerialExecutor hands one task at a time to the inner executor, so the second waits.
        assertEquals(1, queue.size)
        // The first task throws; runCatching swallows the exception, and the step still hands the
        // next task on, so "b" runs.
        runCatching { queue.poll().run() }
        queue.poll().run()
        assertEquals(listOf("a", "b"), ran)
        assertTrue(queue.isEmpty())
    }

    @Test
    fun foregroundInfoUpdatesTheNotificationOrFailsTheFuture() {
        val context = RuntimeEnvironment.getApplication()
        // A direct executor, so the notification update runs inline.
        val updater = ForegroundUpdaterImpl(Executor { it.run() })
        fun work(id: UUID) = ForegroundWorkRunnable(context, WorkEntry("w", workerClassName = "W"), ForegroundWorkRunnable.Worker(id), updater)
        val id = UUID.randomUUID()
        val info = ForegroundInfo(1, Notification())
        val ok = work(id)
        // Kind 20 with a future holding ForegroundInfo completes the work's future with null and
        // stores the info under the worker id.
        TaskRunnable(SettableFuture().apply { set(info) }, ok, 20).run()
        assertNull(ok.future.get())
        assertSame(info, updater.foreground[id])

        val missing = work(UUID.randomUUID())
        // A null ForegroundInfo fails the future with a message naming the worker class W.
        TaskRunnable(SettableFuture().apply { set(null) }, missing, 20).run()
        val error = runCatching { missing.future.get() }.exceptionOrNull() as ExecutionException
        assertEquals("Worker was marked important (W) but did not provide ForegroundInfo", error.cause!!.message)

        val canceledId = UUID.randomUUID()
        // Work that is already canceled leaves the updater untouched.
        val canceled = work(canceledId).apply { future.cancel(false) }
        TaskRunnable(SettableFuture().apply { set(info) }, canceled, 20).run()
        assertNull(updater.foreground[canceledId])
    }

    @Test
    fun boundedWorkerRunsQueuedTasksAndHandsOverAfterSixteen() {
        val ran = mutableListOf<Int>()
        val handedOver = mutableListOf<Runnable>()
        // TaskDispatcher hands runnables to the collecting executor, so a hand-over is visible
        // without running it.
        val bounded = BoundedDispatcher(TaskDispatcher(Executor { handedOver.add(it) }))
        (0 until 20).forEach { i -> bounded.queue.add(Runnable { ran.add(i) }) }
        val errors = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val previous = thread.uncaughtExceptionHandler
        // Exceptions from tasks go to the thread's uncaught handler without stopping the worker;
        // the handler is swapped here and restored in finally.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> errors.add(e) }
        try {
            // Kind 99 has no case of its own, so the default bounded worker is used.
            val worker = TaskRunnable(Runnable { throw IllegalStateException("boom") }, bounded, 99)
            worker.run()
            // First run: the given runnable plus queued tasks 0 to 14 make 16, then the worker
            // hands itself over once; only the one exception is reported.
            assertEquals((0..14).toList(), ran)
            assertEquals(listOf<Runnable>(worker), handedOver)
            assertEquals("boom", errors.single().message)
            // The second run drains the remaining five tasks and does not hand over again once the
            // queue is empty.
            worker.run()
            assertEquals((0..19).toList(), ran)
            assertEquals(1, handedOver.size)
        } finally {
            thread.uncaughtExceptionHandler = previous
        }
    }
}
