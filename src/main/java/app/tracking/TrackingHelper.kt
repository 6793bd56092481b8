package app.tracking

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.RemoteException
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.view.KeyEvent
import androidx.lifecycle.LegacySavedStateHandleController
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.WorkRequest
import auth.ErrorEvent
import auth.RequestParams
import auth.Session
import auth.SessionBase
import availability.Availability
import apiclient.Client
import callbacks.Callback
import callbacks.LayoutSource
import checks.Asserts
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import core.ArrayUtils
import core.Component
import core.Config
import core.ContextHandle
import datasource.HttpSourceFactory
import diagnostics.Diagnostics
import drm.LicenseCallback
import drmsession.DataRequest
import drmsession.SessionManager
import emoji.GlyphRenderer
import emoji.GlyphSource
import emoji.GlyphSpan
import emoji.ReplacementMark
import extras.Extras
import extras.MutableExtras
import app.events.ChangeCallback
import io.flutter.embedding.engine.FlutterJNI
import items.ChangeCallbackItem
import jobs.Handle
import jobs.WorkEntry
import layout.SpanListener
import layoutinfo.ActivityState
import loader.EngineLoader
import lookup.Keys
import measurement.Listener
import measurement.ResultSink
import measurement.Service
import media.DrmSettings
import media.RequestSpec
import org.json.JSONException
import org.json.JSONObject
import policy.Options
import pool.Pool
import registry.CallbackRegistry
import runnables.IndexedRunnable
import sdk.SdkException
import tasks.Task
import tasks.TaskExecutors
import tasks.TaskListener
import telemetry.AnalyticsEntry
import telemetry.ApiOptions
import telemetry.BatchRequest
import telemetry.Checks
import threads.WorkerThreadFactory
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.NoSuchElementException
import java.util.Objects
import java.util.Queue
import java.util.Random
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass

/**
 * Each constructor fills the three untyped slots differently, and each method casts them to what
 * its own constructor stored. Calling a method on an instance built by another constructor throws
 * ClassCastException.
 */
class TrackingHelper : TaskListener<Any?>, SpanListener, ChangeCallback, Listener, InstallReferrerStateListener {

    @JvmField var firstValue: Any? = null
    @JvmField var secondValue: Any? = null
    @JvmField var thirdValue: Any? = null
    constructor() {
        firstValue = Any()
    }
    constructor(i1: Int) {
    }
    constructor(x: Any?, y1: Any?, z1: Any?) {
        this.firstValue = x
        this.secondValue = y1
        this.thirdValue = z1
    }
    /**
     * Value 7 builds a single-thread executor whose thread exits after 60 s idle. Wrapping it as
     * unconfigurable stops callers from resizing it. Any other value loads from Storage.
     */
    constructor(context: Context, i1: Int) {
        when (i1) {
            7 -> {
                val factory = Executors.defaultThreadFactory()
                val executor = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable>(), factory)
                executor.allowCoreThreadTimeOut(true)
                val service = Executors.unconfigurableExecutorService(executor)
                val handle = ContextHandle(context)
                this.firstValue = context
                this.secondValue = service
                this.thirdValue = handle
            }
            else -> {
                val storage = Storage.getInstance(context)
                this.firstValue = storage
                this.secondValue = storage.loadPrimary()
                this.thirdValue = storage.loadSecondary()
            }
        }
    }
    constructor(i1: Int, y1: Any?) {
        thirdValue = ArrayList<Any>()
        firstValue = i1
        secondValue = y1
    }
    constructor(x: LayoutSource) {
        this.firstValue = x
        secondValue = ReentrantLock()
        thirdValue = WeakHashMap<Activity?, ActivityState?>()
    }
    constructor(z: Component) {
        Checks.checkNotNull(z.descriptor)
        secondValue = ArrayList<Any>()
        firstValue = Handle(this, z.source)
        this.thirdValue = z
    }
    constructor(context: Context, x: Service) {
        // -1 marks that no event has been sent yet.
        thirdValue = AtomicLong(-1L)
        val options = ApiOptions("measurement:api")
        secondValue = Client(context, null, Client.API, options, Availability.INSTANCE)
        this.firstValue = x
    }
    constructor(store: ViewModelStore, y1: ViewModelProvider.Factory, extras: Extras) {
        firstValue = store
        secondValue = y1
        thirdValue = extras
    }
    /**
     * The work id and the WorkEntry id are the same UUID string, and the tag set starts with the
     * worker class name.
     */
    constructor(c: Class<*>) {
        val uuid = UUID.randomUUID()
        this.firstValue = uuid
        val s1 = (this.firstValue as UUID).toString()
        val name = c.name
        secondValue = WorkEntry(s1, workerClassName = name)
        thirdValue = mutableSetOf(c.name)
    }
    constructor(y1: ArrayDeque<String>, x: BufferedReader) {
        secondValue = y1
        this.firstValue = x
    }
    constructor(z: ResultSink, x: String, y1: ArrayList<*>) {
        this.firstValue = x
        secondValue = y1
        Objects.requireNonNull(z)
        this.thirdValue = z
    }
    fun build(): Config {
        val x = firstValue as Int?
        Checks.checkNotNull(x)
        val y1 = secondValue
        Checks.checkNotNull(y1)
        return Config(x, y1, thirdValue as ArrayList<*>?)
    }
    fun computeRandomDelay(min: Long, max: Long): Long {

        val preferences = getPreferences()

        // Negative stored counts are clamped to 0 so the proportion stays within [0, 1).
        val forbiddenCount: Long = Math.max(0L, preferences.getLong("FORBIDDEN_COUNT", 0L))
        val successfulCount: Long = Math.max(0L, preferences.getLong("SUCCESSFUL_COUNT", 0L))

        // The +1 keeps the divisor above zero when both counts are 0. Example: 3 forbidden and 6
        // successful give 3 / 10 = 0.3.
        val proportion: Float =
            forbiddenCount.toFloat() / (forbiddenCount + successfulCount + 1)

        // With min 1000, max 11000 and proportion 0.3 this is 1000 + 3000 = 4000. More forbidden
        // responses push the delay toward max.
        val delay = min + (proportion * (max - min)).toLong()
        // nextFloat() is in [0, 1), so the result falls in [0, delay), e.g. [0, 4000) from the
        // example above.
        return ((secondValue as Random).nextFloat() * delay).toLong()
    }
    fun getPreferences(): SharedPreferences {
        // A null thirdValue becomes the text "null" in the preferences name. It does not fail.
        val s1 = "v5_gtmContainerRefreshPolicy_" + (thirdValue as String?).toString()
        return (firstValue as Context).getSharedPreferences(s1, 0)
    }
    override fun onInstallReferrerSetupFinished(responseCode: Int) {

        Diagnostics.logger.debug("google onInstallReferrerSetupFinished: responseCode=$responseCode")

        // Referrer handling runs on its own thread rather than on the callback thread; the thread
        // ends once it is done.
        Executors.newSingleThreadExecutor().apply { execute(IndexedRunnable(responseCode, 4, this@TrackingHelper)); shutdown() }
    }
    override fun onInstallReferrerServiceDisconnected() {
        (firstValue as InstallReferrerClient).endConnection()
    }
    /**
     * A missing "id" raises JSONException, which is reported as "Caught exception: <message>".
     */
    override fun onJsonResult(obj: JSONObject?) {
        val bundle = firstValue as Bundle
        val session = secondValue as Session
        try {
            bundle.putString("com.facebook.platform.extra.USER_ID", obj?.getString("id"))
            session.proceed(bundle, thirdValue as RequestParams)
        } catch (e1: JSONException) {
            val client = session.client()
            val request = session.client().request
            val list = ArrayList<String>()
            list.add("Caught exception")
            e1.message?.let { list.add(it) }
            val s1 = TextUtils.join(": ", list)
            client.complete(ErrorEvent(
                request,
                3,
                null,
                s1,
                null
            ))
        }
    }
    override fun onTaskError(p: SdkException?) {
        val session: SessionBase = secondValue as Session
        val client = session.client()
        val request = session.client().request
        // With a null message the error text is just "Caught exception".
        val message = p?.message
        val list = ArrayList<String>()
        list.add("Caught exception")
        if (message != null) {
            list.add(message)
        }
        val s1 = TextUtils.join(": ", list)
        client.complete(ErrorEvent(
            request,
            3,
            null,
            s1,
            null
        ))
    }
    fun createWorkRequest(): WorkRequest {
        val u = WorkRequest(firstValue as UUID, secondValue as WorkEntry, thirdValue as Set<String>)
        val j1 = (secondValue as WorkEntry).constraints
        // True if charging, device idle or battery not low is required, or a content URI trigger is
        // set. Expedited work rejects these.
        val hasOtherConstraints = !(j1.contentUriTriggers.isEmpty() && !j1.requiresBatteryNotLow && !j1.requiresCharging && !j1.requiresDeviceIdle)
        val y1 = secondValue as WorkEntry
        if (y1.expedited) {
            if (hasOtherConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            if (y1.initialDelay > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // u was already built from the current id and entry. A fresh id is then assigned, so the
        // next request from this builder gets a distinct id.
        val uuid = UUID.randomUUID()
        setId(uuid)
        return u
    }
    /**
     * firstValue holds the literal pieces, secondValue one type code per gap, and thirdValue a
     * format pattern per gap. Code 1 inserts s1, 2 formats l, 3 formats i1 and 4 formats l1. Any
     * other code inserts nothing. Example: pieces ["seg-", "-", ".ts"], codes [1, 3], patterns
     * [null, "%d"], s1 "v1", i1 7 give "seg-v1-7.ts".
     */
    fun formatTemplate(s1: String?, l: Long, i1: Int, l1: Long): String {
        val builder = StringBuilder()
        var i2 = 0
        while (true) {
            val y1 = secondValue as List<*>
            if (i2 >= y1.size) {
                val x = firstValue as List<*>
                // The pieces list must be exactly one longer than the codes list, or this index is
                // out of bounds.
                builder.append(x[y1.size] as String)
                return builder.toString()
            }
            val x = firstValue as List<*>
            builder.append(x[i2] as String)
            if ((y1[i2] as Int) == 1) {
                builder.append(s1)
            } else {
                val intValue = y1[i2] as Int
                val z = thirdValue as List<*>
                val s2: String
                if (intValue == 2) {
                    // Locale.US keeps the digits ASCII whatever the device locale.
                    s2 = String.format(Locale.US, z[i2] as String, l)
                    builder.append(s2)
                } else if ((y1[i2] as Int) == 3) {
                    s2 = String.format(Locale.US, z[i2] as String, i1)
                    builder.append(s2)
                } else if ((y1[i2] as Int) == 4) {
                    s2 = String.format(Locale.US, z[i2] as String, l1)
                    builder.append(s2)
                }
            }
            i2++
        }
    }
    fun registerActivity(activity: Activity) {
        val lock = secondValue as ReentrantLock
        lock.lock()
        try {
            (thirdValue as WeakHashMap<Activity?, Any?>).put(activity, null)
        } finally {
            lock.unlock()
        }
    }
    /**
     * A repeated state for the same activity is dropped, so listeners only see changes. The
     * listener is called after the lock is released, so a callback that re-enters this object
     * cannot block on it.
     */
    override fun onStateChanged(activity: Activity, state: ActivityState) {
        val lock = secondValue as ReentrantLock
        lock.lock()
        val map = thirdValue as WeakHashMap<Activity?, ActivityState?>
        try {
            if (state == map[activity]) {
                return
            }
            map.put(activity, state)
        } finally {
            lock.unlock()
        }
        (firstValue as SpanListener).onStateChanged(activity, state)
    }
    /**
     * Casts each element from i2 to the end, so a foreign element throws ClassCastException. i1 is
     * returned unchanged.
     */
    fun advanceListeners(i1: Int, i2: Int): Int {
        val list = thirdValue as ArrayList<*>
        val size = list.size
        var i = i2
        while (i < size) {
            list[i] as ChangeCallbackItem
            i++
        }
        return i1
    }
    override fun onChange(
        p0: String?,
        i1: Int,
        e1: IOException?,
        bs: ByteArray?,
        map: Map<*, *>?
    ) {
        (thirdValue as ResultSink).onResult(
            true,
            i1,
            e1,
            bs,
            firstValue as String?,
            secondValue as List<String?>?
        )
    }
    /**
     * Playback without DRM settings needs no session manager. Otherwise the cached manager is
     * rebuilt only when the settings differ by equals from the last ones. firstValue is the lock
     * and must be non-null.
     */
    fun resolveDataSource(c: RequestSpec): DataRequest {
        val c1 = c.playback!!.drm
        return if (c1 == null) {
            DataRequest.NONE
        } else synchronized(firstValue!!) {
            if (c1 != secondValue as DrmSettings?) {
                secondValue = c1
                thirdValue = createHttpRequest(c1)
            }
            thirdValue as SessionManager
        }
    }
    override fun onComplete(i: Task<Any?>) {
        val x = firstValue as CallbackRegistry
        val y1 = secondValue as String
        val z: Future<*> = thirdValue as ScheduledFuture<*>
        // The pending entry is removed under the registry's lock. The scheduled future is then
        // cancelled without interrupting a running task.
        synchronized(x.pending) { x.pending.remove(y1) }
        z.cancel(false)
    }
    /**
     * An existing instance under key is reused only if it is of the requested class. Otherwise the
     * factory is tried with create(KClass, extras), then create(Class, extras), then create(Class).
     * Each fallback catches AbstractMethodError from factories that do not implement the newer
     * method.
     */
    fun getViewModel(d: KClass<*>, key: String): ViewModel {
        val x = firstValue as ViewModelStore
        val a1 = x.map
        val z = a1[key] as ViewModel?
        val d1 = d.isInstance(z)
        val y1 = secondValue as ViewModelProvider.Factory
        if (d1) {
            if (y1 is SavedStateViewModelFactory) {
                val d2 = y1.lifecycle
                if (d2 != null) {
                    val e1 = y1.savedStateRegistry
                    LegacySavedStateHandleController.attachHandleIfNeeded(z!!, e1!!, d2)
                }
            }
            return z as ViewModel
        }
        val c = MutableExtras(thirdValue as Extras)
        val a2 = Keys.KEY
        c.map.put(a2, key)
        val z1: ViewModel = try {
            y1.create(d, c)
        } catch (e1: AbstractMethodError) {
            try {
                y1.create(d.java, c)
            } catch (e2: AbstractMethodError) {
                y1.create(d.java)
            }
        }
        val z2 = a1.put(key, z1) as ViewModel?
        z2?.`clear$lifecycle_viewmodel_release`()
        return z1
    }
    /**
     * glyphState caches the result per span: 0 is unmeasured, 1 is no glyph, 2 is glyph present.
     * Characters [i1, i2) are measured once.
     */
    fun checkGlyphSupport(sequence: CharSequence, i1: Int, i2: Int, n: GlyphSpan): Boolean {
        if (n.glyphState == 0) {
            val z1 = thirdValue as GlyphSource
            val table = n.metadata()
            val a1 = table.offset(8)
            if (a1 != 0) {
                table.buffer.getShort(a1 + table.position)
            }
            val renderer = z1 as GlyphRenderer
            val b1 = GlyphRenderer.BUILDER
            if (b1.get() == null) {
                b1.set(StringBuilder())
            }
            val builder = b1.get() as StringBuilder
            // The shared builder is reset before reuse so text from a previous span is not
            // included.
            builder.setLength(0)
            for (i in i1 until i2) {
                builder.append(sequence[i])
            }
            val a2 = renderer.paint
            val string: String = builder.toString()
            n.glyphState = if (a2.hasGlyph(string)) 2 else 1
        }
        return n.glyphState == 2
    }
    @Throws(
        IOException::class
    )
    /**
     * Keeps one line of lookahead in thirdValue. Queued lines are returned first and as they are.
     * Lines from the reader are trimmed and blank ones skipped. At end of stream it returns false
     * and leaves thirdValue null.
     */
    fun hasNextLine(): Boolean {
        if ((thirdValue as String?) != null) return true
        val y1 = secondValue as Queue<String>
        if (!y1.isEmpty()) {
            thirdValue = y1.poll() as String
            return true
        }
        var s1: String
        do {
            val s2 = (firstValue as BufferedReader).readLine()
            thirdValue = s2
            if (s2 == null) {
                return false
            }
            // same whitespace rule as java.lang.String.trim()
            s1 = s2.trim { it <= ' ' }
            thirdValue = s1
        } while (s1.isEmpty())
        return true
    }
    @Throws(
        IOException::class
    )
    fun nextLine(): String {
        if (!hasNextLine()) throw NoSuchElementException()
        val z = thirdValue as String
        // Clearing the lookahead makes the next hasNextLine() advance.
        thirdValue = null
        return z
    }
    fun releaseItems(list: MutableList<Any?>) {
        var i = 0
        while (i < list.size) {
            val a = list.get(i) as ChangeCallbackItem
            // The payload is dropped before pooling so a reused item holds no stale reference.
            a.payload = null
            (firstValue as Pool).release(a)
            i++
        }
        list.clear()
    }
    /**
     * Rebuilds the entry under the new id and keeps every other field. Input, output and
     * constraints are passed through new Data and Constraints instances.
     */
    fun setId(id: UUID) {
        firstValue = id
        val s1 = id.toString()
        val y1 = secondValue as WorkEntry
        val state = y1.state
        val input = Data(y1.input)
        val output = Data(y1.output)
        val constraints = Constraints(y1.constraints)
        val lastEnqueueTime = y1.lastEnqueueTime
        val expedited = y1.expedited
        val workerClassName = y1.workerClassName
        val inputMergerClassName = y1.inputMergerClassName
        val initialDelay = y1.initialDelay
        val intervalDuration = y1.intervalDuration
        val flexDuration = y1.flexDuration
        val runAttemptCount = y1.runAttemptCount
        val backoffPolicy = y1.backoffPolicy
        val backoffDelayDuration = y1.backoffDelayDuration
        val minimumRetentionDuration = y1.minimumRetentionDuration
        val scheduleRequestedAt = y1.scheduleRequestedAt
        val outOfQuotaPolicy = y1.outOfQuotaPolicy
        val periodCount = y1.periodCount
        val nextScheduleGeneration = y1.nextScheduleGeneration
        val stopReason = y1.stopReason
        // nextScheduleTime is left at its default
        secondValue = WorkEntry(
            s1,
            state,
            workerClassName,
            inputMergerClassName,
            input,
            output,
            initialDelay,
            intervalDuration,
            flexDuration,
            constraints,
            runAttemptCount,
            backoffPolicy,
            backoffDelayDuration,
            lastEnqueueTime,
            minimumRetentionDuration,
            scheduleRequestedAt,
            expedited,
            outOfQuotaPolicy,
            periodCount,
            nextScheduleGeneration = nextScheduleGeneration,
            stopReason = stopReason
        )
    }
    /**
     * Holds both this object's monitor and the storage lock. apply() writes asynchronously, and
     * the cached values are dropped.
     */
    @Synchronized fun clearStorage() {
        val x = firstValue as Storage
        val a1 = x.lock
        a1.lock()
        try {
            x.preferences.edit().clear().apply()
        } finally {
            a1.unlock()
        }
        secondValue = null
        thirdValue = null
    }
    fun getResourceFile(s1: String?): File {
        val dir: File = (firstValue as Context).getDir("google_tagmanager", Context.MODE_PRIVATE)
        return File(dir, "resource_$s1")
    }
    /**
     * Sends at most once per 30 minutes (1,800,000 ms). It uses elapsedRealtime, which is
     * monotonic and unaffected by wall-clock changes. -1 means nothing has been sent yet. The
     * timestamp is not stored here; it is handed to the completion callback.
     */
    @Synchronized fun maybeSendEvent(i1: Int, i2: Int, l: Long, l1: Long) {
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        val z = thirdValue as AtomicLong
        if (z.get() == -1L || elapsedRealtime - z.get() > 1800000L) {
            val y1 = secondValue as Client
            val f: List<AnalyticsEntry> = Arrays.asList(AnalyticsEntry(36301, i1, 0, l, l1, null, null, 0, i2))
            val p = y1.send(BatchRequest(0, f))
            val k = Callback(this, elapsedRealtime, 6)
            p.addListener(TaskExecutors.DEFAULT, k)
        }
    }
    companion object {
        @JvmStatic
        fun readFully(stream: InputStream): ByteArray? {
            var stream1 = ByteArrayOutputStream()
            try {
                val bs = ByteArray(1024)
                while (true) {
                    val read = stream.read(bs, 0, 1024)
                    if (read == -1) {
                        break
                    }
                    stream1.write(bs, 0, read)
                }
            } catch (e1: IOException) {
                ArrayUtils.logWarning("Failed to read the resource from disk")
                return null
            } finally {
                try {
                    stream.close()
                } catch (e1: IOException) {
                    ArrayUtils.logWarning("Error closing stream for reading resource from disk")
                    return null
                }
            }
            return stream1.toByteArray()
        }
        @JvmStatic
        @Throws(RemoteException::class)
        fun reportInstallReferrer(k1: TrackingHelper, client: InstallReferrerClient) {
            val details = client.installReferrer
            val a1 = details.originalBundle
            var string: String? = null
            var j = -1L
            var l = -1L
            var hasInstallVersion = false
            try {
                // getMethod throws NoSuchMethodException rather than returning null. Without the
                // method, the server timestamps stay -1 and the install version stays null.
                hasInstallVersion = details.javaClass.getMethod("getInstallVersion") != null
            } catch (e1: Throwable) {
                // older referrer library without server timestamps
            }
            if (hasInstallVersion) {
                string = a1.getString("install_version")
                j = a1.getLong("referrer_click_timestamp_server_seconds")
                l = a1.getLong("install_begin_timestamp_server_seconds")
            }
            Diagnostics.log(
                a1.getString("install_referrer"),
                "service",
                a1.getLong("referrer_click_timestamp_seconds"),
                a1.getLong("install_begin_timestamp_seconds"),
                string,
                j,
                l
            )
        }
        @JvmStatic
        fun reportOpenUri(k1: TrackingHelper, context: Context) {
            val string: String? = context.getSharedPreferences("install-openUri", Context.MODE_PRIVATE).getString("openUri", null)
            if (string != null) {
                // An intent-sourced referrer has no click or install timestamps, hence -1.
                Diagnostics.log(string, "intent", -1L, -1L, null, -1L, -1L)
            }
        }
        @JvmStatic
        fun createHttpRequest(settings: DrmSettings): SessionManager {
            val factory = HttpSourceFactory()
            val bs: ByteArray? = null
            factory.userAgent = null
            val b1 = settings.licenseUri
            val callback = LicenseCallback(b1?.toString(), settings.forceDefaultLicenseUri, factory)
            for (entry in settings.headers.entries) {
                val key = entry.key as String
                val value = entry.value as String
                val properties = callback.requestProperties
                synchronized(properties) {
                    properties.put(key, value)
                }
            }
            val map = HashMap<String, String>()
            val policy = Options(false)
            val scheme = settings.scheme
            val d1 = settings.multiSession
            val e1 = settings.playClearContent
            val types = settings.sessionTypes.toIntArray()
            for (i1 in types) {
                Asserts.checkArgument(i1 == 2 || i1 == 1)
            }
            val types1 = types.clone()
            val manager = SessionManager(scheme, callback, map, d1, types1, e1, policy, 300000L)
            val h1 = settings.keySetId
            // Arrays.copyOf keeps later changes to the settings' array from reaching the manager.
            val bs1 = if (h1 != null) Arrays.copyOf(h1, h1.size) else bs
            // mode and keySetId may only be set while the manager has no sessions.
            Asserts.checkState(manager.sessions.isEmpty())
            manager.mode = 0
            manager.keySetId = bs1
            return manager
        }
        @JvmStatic
        fun deleteSurroundingSpan(editable: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                val spans = editable.getSpans(selectionStart, selectionEnd, ReplacementMark::class.java)
                if (spans != null && spans.size > 0) {
                    for (span in spans) {
                        val spanStart = editable.getSpanStart(span)
                        val spanEnd = editable.getSpanEnd(span)
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                            || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd)
                            return true
                        }
                    }
                }
            }
            return false
        }
        @JvmField var sharedInstance: TrackingHelper? = null
        @JvmField var defaultInstance: TrackingHelper? = null
        @JvmStatic
        fun getDefaultInstance(): TrackingHelper? {
            if (defaultInstance == null) {
                val options = Options(23)
                val threadFactory = WorkerThreadFactory()
                threadFactory.threadCount = 0
                val service = Executors.newCachedThreadPool(threadFactory)
                val jni = FlutterJNI()
                val loader = EngineLoader()
                loader.initialized = false
                loader.jni = jni
                loader.executor = service
                val helper = TrackingHelper(0)
                helper.firstValue = loader
                helper.secondValue = options
                helper.thirdValue = service
                defaultInstance = helper
            }
            return defaultInstance
        }
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): TrackingHelper? {
            // Holding the application context keeps the singleton from retaining an activity.
            val applicationContext: Context = context.getApplicationContext()
            return synchronized(TrackingHelper::class.java) {
                if (sharedInstance == null) {
                    sharedInstance = TrackingHelper(applicationContext, 0)
                }
                sharedInstance
            }
        }
        @JvmField var contextInstance: TrackingHelper? = null
        @JvmField var fallbackInstance: TrackingHelper? = null
    }
}
