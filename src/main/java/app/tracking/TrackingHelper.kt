/*
 * A multipurpose helper that keeps three untyped slots, firstValue, secondValue and thirdValue,
 * whose contents depend on which constructor built the instance. Each method casts the slots to
 * the types its matching constructor stored, so a method works only on an instance built for that
 * role. The roles include a work request builder (id, entry, tag set) that createWorkRequest and
 * setId update together, and a line reader that uses thirdValue as a one-line lookahead. Others
 * are an activity state tracker guarded by a lock, a ViewModel lookup, a segment template
 * formatter, a throttled measurement sender and a cache for DRM session managers. The companion
 * holds stream and install-referrer helpers, span deletion for editable text, and lazily created
 * shared instances.
 */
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

class TrackingHelper : TaskListener<Any?>, SpanListener, ChangeCallback, Listener, InstallReferrerStateListener {

    /**
     * Holds the context, Storage, store, id, reader, lock owner or other primary object, depending
     * on the constructor used; every method casts it to the type its own constructor stored.
     */
    @JvmField var firstValue: Any? = null
    @JvmField var secondValue: Any? = null
    @JvmField var thirdValue: Any? = null
    /**
     * firstValue gets a fresh object so resolveDataSource has a non-null monitor to synchronize
     * on; the DRM settings and session manager slots start null.
     */
    constructor() {
        firstValue = Any()
    }
    /**
     * Leaves every slot null; getDefaultInstance fills all three right after calling this.
     */
    constructor(unused: Int) {
    }
    constructor(first: Any?, second: Any?, third: Any?) {
        this.firstValue = first
        this.secondValue = second
        this.thirdValue = third
    }
    /**
     * Kind 7 builds a context, executor and handle triple; every other kind loads through Storage.
     */
    constructor(context: Context, kind: Int) {
        when (kind) {
            7 -> {
                val factory = Executors.defaultThreadFactory()
                // One core thread and one maximum thread, with an unbounded queue, so tasks run
                // one at a time and extra tasks wait instead of being rejected.
                val executor = ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable>(), factory)
                // The single core thread may also end after 60 idle seconds, so an unused instance
                // keeps no live thread.
                executor.allowCoreThreadTimeOut(true)
                // The wrapper hides the ThreadPoolExecutor, so callers of secondValue cannot cast
                // it back and resize the pool.
                val service = Executors.unconfigurableExecutorService(executor)
                val handle = ContextHandle(context)
                this.firstValue = context
                this.secondValue = service
                this.thirdValue = handle
            }
            else -> {
                // clearStorage later casts firstValue back to Storage and drops the two loaded
                // values kept here.
                val storage = Storage.getInstance(context)
                this.firstValue = storage
                this.secondValue = storage.loadPrimary()
                this.thirdValue = storage.loadSecondary()
            }
        }
    }
    /**
     * The shape that build() expects: an Int type code, a non-null value and an initially empty
     * list.
     */
    constructor(type: Int, value: Any?) {
        thirdValue = ArrayList<Any>()
        firstValue = type
        secondValue = value
    }
    /**
     * Activity tracker: the lock guards the map, and weak keys let a destroyed activity be
     * collected without being unregistered.
     */
    constructor(listener: LayoutSource) {
        this.firstValue = listener
        secondValue = ReentrantLock()
        thirdValue = WeakHashMap<Activity?, ActivityState?>()
    }
    constructor(component: Component) {
        // Throws before any slot is set if the component has no descriptor.
        Checks.checkNotNull(component.descriptor)
        secondValue = ArrayList<Any>()
        firstValue = Handle(this, component.source)
        this.thirdValue = component
    }
    constructor(context: Context, service: Service) {
        // -1 marks that no measurement event has been sent yet; maybeSendEvent reads it as the
        // last send time.
        thirdValue = AtomicLong(-1L)
        val options = ApiOptions("measurement:api")
        secondValue = Client(context, null, Client.API, options, Availability.INSTANCE)
        this.firstValue = service
    }
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: Extras) {
        firstValue = store
        secondValue = factory
        thirdValue = extras
    }
    /**
     * Work request builder: a random id, an entry keyed by that id's string, and a tag set that
     * starts with the worker class name.
     */
    constructor(workerClass: Class<*>) {
        val uuid = UUID.randomUUID()
        this.firstValue = uuid
        val id = (this.firstValue as UUID).toString()
        val name = workerClass.name
        secondValue = WorkEntry(id, workerClassName = name)
        thirdValue = mutableSetOf(workerClass.name)
    }
    /**
     * Line reader: lines waiting in the queue are returned before the reader is read again.
     */
    constructor(queue: ArrayDeque<String>, reader: BufferedReader) {
        secondValue = queue
        this.firstValue = reader
    }
    constructor(sink: ResultSink, appId: String, rowIds: ArrayList<*>) {
        this.firstValue = appId
        secondValue = rowIds
        // A null sink throws NullPointerException here, after appId and rowIds are already stored.
        Objects.requireNonNull(sink)
        this.thirdValue = sink
    }
    /**
     * Fails through Checks if the type code or value slot is null; the list slot may be null.
     */
    fun build(): Config {
        val type = firstValue as Int?
        Checks.checkNotNull(type)
        val value = secondValue
        Checks.checkNotNull(value)
        return Config(type, value, thirdValue as ArrayList<*>?)
    }
    /**
     * Backs off in proportion to how often requests were forbidden. Example: 3 forbidden and 6
     * successful give 3 / 10 = 0.3, so min 1000 and max 11000 give delay 1000 + 3000 = 4000, and
     * the result is a random value in [0, 4000).
     */
    fun computeRandomDelay(min: Long, max: Long): Long {

        val preferences = getPreferences()

        // Stored counts below zero are read as zero, so the proportion stays within [0, 1).
        val forbiddenCount: Long = Math.max(0L, preferences.getLong("FORBIDDEN_COUNT", 0L))
        val successfulCount: Long = Math.max(0L, preferences.getLong("SUCCESSFUL_COUNT", 0L))

        // The +1 keeps the divisor positive, so with no history the proportion is 0 and the delay
        // is min.
        val proportion: Float =
            forbiddenCount.toFloat() / (forbiddenCount + successfulCount + 1)

        val delay = min + (proportion * (max - min)).toLong()
        // nextFloat lies in [0, 1), so the result is below delay, and it is 0 when delay is 0.
        return ((secondValue as Random).nextFloat() * delay).toLong()
    }
    fun getPreferences(): SharedPreferences {
        // The preference file is keyed by the container id in thirdValue; a null id makes the
        // suffix the text "null".
        val name = "v5_gtmContainerRefreshPolicy_" + (thirdValue as String?).toString()
        return (firstValue as Context).getSharedPreferences(name, Context.MODE_PRIVATE)
    }
    /**
     * Logs the response code, then hands it to an IndexedRunnable; shutdown lets the one queued
     * task finish before the executor's thread ends.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {

        Diagnostics.logger.debug("google onInstallReferrerSetupFinished: responseCode=$responseCode")

        // Referrer handling runs on its own thread rather than on the callback thread; the thread
        // ends once it is done.
        Executors.newSingleThreadExecutor().apply { execute(IndexedRunnable(responseCode, 4, this@TrackingHelper)); shutdown() }
    }
    /**
     * firstValue must be the InstallReferrerClient this instance listens to.
     */
    override fun onInstallReferrerServiceDisconnected() {
        (firstValue as InstallReferrerClient).endConnection()
    }
    /**
     * Copies the result's id into the stored bundle and resumes the stored session with the stored
     * request params. A null result puts a null id and still proceeds.
     */
    override fun onJsonResult(obj: JSONObject?) {
        val bundle = firstValue as Bundle
        val session = secondValue as Session
        try {
            bundle.putString("com.facebook.platform.extra.USER_ID", obj?.getString("id"))
            session.proceed(bundle, thirdValue as RequestParams)
        } catch (e: JSONException) {
            // A missing or non-string id ends the request with an error event of code 3 instead of
            // proceeding.
            val client = session.client()
            val request = session.client().request
            val list = ArrayList<String>()
            list.add("Caught exception")
            e.message?.let { list.add(it) }
            // Gives "Caught exception: " followed by the message, or just "Caught exception" when
            // the exception has no message.
            val errorMessage = TextUtils.join(": ", list)
            client.complete(ErrorEvent(
                request,
                3,
                null,
                errorMessage,
                null
            ))
        }
    }
    /**
     * Ends the session's current request with the same code 3 error event and message format as
     * the failure path of onJsonResult.
     */
    override fun onTaskError(e: SdkException?) {
        val session: SessionBase = secondValue as Session
        val client = session.client()
        val request = session.client().request
        val message = e?.message
        val list = ArrayList<String>()
        list.add("Caught exception")
        if (message != null) {
            list.add(message)
        }
        val errorMessage = TextUtils.join(": ", list)
        client.complete(ErrorEvent(
            request,
            3,
            null,
            errorMessage,
            null
        ))
    }
    fun createWorkRequest(): WorkRequest {
        val request = WorkRequest(firstValue as UUID, secondValue as WorkEntry, thirdValue as Set<String>)
        val constraints = (secondValue as WorkEntry).constraints
        // True if charging, device idle or battery not low is required, or a content URI trigger is
        // set. Expedited work rejects these.
        val hasOtherConstraints = !(constraints.contentUriTriggers.isEmpty() && !constraints.requiresBatteryNotLow && !constraints.requiresCharging && !constraints.requiresDeviceIdle)
        val entry = secondValue as WorkEntry
        // Checks run after the request object is built, so a throw discards it and leaves the id
        // unchanged.
        if (entry.expedited) {
            if (hasOtherConstraints) {
                throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
            }
            // Only a positive delay is rejected; zero passes.
            if (entry.initialDelay > 0L) {
                throw IllegalArgumentException("Expedited jobs cannot be delayed")
            }
        }
        // request was already built from the current id and entry. A fresh id is then assigned, so the
        // next request from this builder gets a distinct id.
        val uuid = UUID.randomUUID()
        setId(uuid)
        return request
    }
    /**
     * firstValue holds the literal pieces, secondValue one type code per gap, and thirdValue a
     * format pattern per gap. Code 1 inserts representationId, 2 formats segmentNumber, 3 formats
     * bandwidth and 4 formats time. Any other code inserts nothing. Example: pieces ["seg-", "-",
     * ".ts"], codes [1, 3], patterns [null, "%d"], representationId "v1", bandwidth 7 give
     * "seg-v1-7.ts".
     */
    fun formatTemplate(representationId: String?, segmentNumber: Long, bandwidth: Int, time: Long): String {
        // pieces must hold one element more than codes: the piece before each gap, plus one
        // trailing piece.
        val builder = StringBuilder()
        var index = 0
        while (true) {
            val codes = secondValue as List<*>
            // After the last gap, only the trailing piece pieces[codes.size] is appended. With no
            // codes the result is pieces[0].
            if (index >= codes.size) {
                val pieces = firstValue as List<*>
                builder.append(pieces[codes.size] as String)
                return builder.toString()
            }
            val pieces = firstValue as List<*>
            builder.append(pieces[index] as String)
            // Code 1 never reads a pattern, so its pattern slot may be null; a null
            // representationId is appended as "null".
            if ((codes[index] as Int) == 1) {
                builder.append(representationId)
            } else {
                val code = codes[index] as Int
                val patterns = thirdValue as List<*>
                val formatted: String
                if (code == 2) {
                    formatted = String.format(Locale.US, patterns[index] as String, segmentNumber)
                    builder.append(formatted)
                } else if ((codes[index] as Int) == 3) {
                    formatted = String.format(Locale.US, patterns[index] as String, bandwidth)
                    builder.append(formatted)
                } else if ((codes[index] as Int) == 4) {
                    formatted = String.format(Locale.US, patterns[index] as String, time)
                    builder.append(formatted)
                }
            }
            index++
        }
    }
    /**
     * The activity is first stored with no state, so its first onStateChanged always differs and
     * is forwarded.
     */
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
     * Forwards a state only when it differs from the one cached for that activity. The listener is
     * called after the lock is released, so it can call back into this tracker.
     */
    override fun onStateChanged(activity: Activity, state: ActivityState) {
        val lock = secondValue as ReentrantLock
        lock.lock()
        val map = thirdValue as WeakHashMap<Activity?, ActivityState?>
        try {
            // A repeated state returns early; the finally block still releases the lock.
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
     * Casts each element from firstIndex to the end, so a foreign element throws
     * ClassCastException. position is returned unchanged.
     */
    fun advanceListeners(position: Int, firstIndex: Int): Int {
        val list = thirdValue as ArrayList<*>
        val size = list.size
        var i = firstIndex
        while (i < size) {
            list[i] as ChangeCallbackItem
            i++
        }
        return position
    }
    /**
     * The appId and headers passed in are not used; the sink gets true, the status, the error, the
     * body, and the app id and row ids stored at construction.
     */
    override fun onChange(
        appId: String?,
        status: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        (thirdValue as ResultSink).onResult(
            true,
            status,
            error,
            body,
            firstValue as String?,
            secondValue as List<String?>?
        )
    }
    /**
     * Caches one session manager per DRM settings value. Without DRM it returns DataRequest.NONE,
     * and a null playback throws.
     */
    fun resolveDataSource(spec: RequestSpec): DataRequest {
        val drm = spec.playback!!.drm
        return if (drm == null) {
            DataRequest.NONE
        } else synchronized(firstValue!!) {
            // A new manager is built only when the settings differ by equals; equal settings reuse
            // the cached one under the same lock.
            if (drm != secondValue as DrmSettings?) {
                secondValue = drm
                thirdValue = createHttpRequest(drm)
            }
            thirdValue as SessionManager
        }
    }
    /**
     * On completion the key is removed from the registry's pending map under that map's own lock,
     * and the timeout future is cancelled without interrupting it if it is already running.
     */
    override fun onComplete(task: Task<Any?>) {
        val registry = firstValue as CallbackRegistry
        val key = secondValue as String
        val future: Future<*> = thirdValue as ScheduledFuture<*>
        synchronized(registry.pending) { registry.pending.remove(key) }
        future.cancel(false)
    }
    /**
     * An existing instance under key is reused only if it is of the requested class. Otherwise the
     * factory is tried with create(KClass, extras), then create(Class, extras), then create(Class).
     * Each fallback catches AbstractMethodError from factories that do not implement the newer
     * method.
     */
    fun getViewModel(modelClass: KClass<*>, key: String): ViewModel {
        val store = firstValue as ViewModelStore
        val map = store.map
        val existing = map[key]
        val isRequestedClass = modelClass.isInstance(existing)
        val factory = secondValue as ViewModelProvider.Factory
        if (isRequestedClass) {
            // A reused instance from a SavedStateViewModelFactory that has a lifecycle gets its
            // saved-state handle attached to the factory's registry.
            if (factory is SavedStateViewModelFactory) {
                val lifecycle = factory.lifecycle
                if (lifecycle != null) {
                    val registry = factory.savedStateRegistry
                    LegacySavedStateHandleController.attachHandleIfNeeded(existing!!, registry!!, lifecycle)
                }
            }
            return existing as ViewModel
        }
        // Copies the extras so the stored ones are not changed, then adds the key under Keys.KEY
        // for the factory.
        val extras = MutableExtras(thirdValue as Extras)
        extras.map.put(Keys.KEY, key)
        val viewModel: ViewModel = try {
            factory.create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            try {
                factory.create(modelClass.java, extras)
            } catch (e2: AbstractMethodError) {
                factory.create(modelClass.java)
            }
        }
        // A differing instance already under the same key is replaced and cleared, so only one
        // live instance is kept per key.
        val previous = map.put(key, viewModel)
        previous?.`clear$lifecycle_viewmodel_release`()
        return viewModel
    }
    /**
     * glyphState caches the result per span: 0 is unmeasured, 1 is no glyph, 2 is glyph present.
     * Characters [start, end) are measured once.
     */
    fun checkGlyphSupport(sequence: CharSequence, start: Int, end: Int, span: GlyphSpan): Boolean {
        if (span.glyphState == 0) {
            val source = thirdValue as GlyphSource
            val table = span.metadata()
            val offset = table.offset(8)
            if (offset != 0) {
                table.buffer.getShort(offset + table.position)
            }
            val renderer = source as GlyphRenderer
            val builders = GlyphRenderer.BUILDER
            // Each thread reuses its own builder; setLength(0) drops text left from an earlier
            // call.
            if (builders.get() == null) {
                builders.set(StringBuilder())
            }
            val builder = builders.get() as StringBuilder
            builder.setLength(0)
            for (i in start until end) {
                builder.append(sequence[i])
            }
            val paint = renderer.paint
            val string: String = builder.toString()
            // Stores 2 if the renderer's paint can draw the whole character run as one glyph, else
            // 1, so later calls skip the measurement.
            span.glyphState = if (paint.hasGlyph(string)) 2 else 1
        }
        return span.glyphState == 2
    }
    @Throws(
        IOException::class
    )
    /**
     * Fills the lookahead in thirdValue and keeps it until nextLine consumes it. Queued lines come
     * first and are used as they are; reader lines are trimmed and blank ones skipped. Example:
     * reader lines "  a ", "" and "b" give "a", then "b". At end of stream it returns false with
     * thirdValue null.
     */
    fun hasNextLine(): Boolean {
        if ((thirdValue as String?) != null) return true
        val queue = secondValue as Queue<String>
        if (!queue.isEmpty()) {
            thirdValue = queue.poll() as String
            return true
        }
        var trimmed: String
        do {
            val line = (firstValue as BufferedReader).readLine()
            thirdValue = line
            if (line == null) {
                return false
            }
            // same whitespace rule as java.lang.String.trim()
            trimmed = line.trim { it <= ' ' }
            thirdValue = trimmed
        } while (trimmed.isEmpty())
        return true
    }
    @Throws(
        IOException::class
    )
    /**
     * Clearing the lookahead makes the next hasNextLine fetch a new line instead of returning this
     * one again.
     */
    fun nextLine(): String {
        if (!hasNextLine()) throw NoSuchElementException()
        val line = thirdValue as String
        thirdValue = null
        return line
    }
    /**
     * Each item's payload is cleared before it goes back to the pool, so pooled items keep no
     * reference to it. Every element must be a ChangeCallbackItem.
     */
    fun releaseItems(list: MutableList<Any?>) {
        var i = 0
        while (i < list.size) {
            val item = list.get(i) as ChangeCallbackItem
            item.payload = null
            (firstValue as Pool).release(item)
            i++
        }
        list.clear()
    }
    /**
     * Rebuilds the entry under the new id and keeps every other field. Input, output and
     * constraints are passed through new Data and Constraints instances.
     */
    fun setId(id: UUID) {
        // The id slot changes before the entry is rebuilt, so the next request's id and its entry
        // id match.
        firstValue = id
        val entryId = id.toString()
        val entry = secondValue as WorkEntry
        val state = entry.state
        val input = Data(entry.input)
        val output = Data(entry.output)
        val constraints = Constraints(entry.constraints)
        val lastEnqueueTime = entry.lastEnqueueTime
        val expedited = entry.expedited
        val workerClassName = entry.workerClassName
        val inputMergerClassName = entry.inputMergerClassName
        val initialDelay = entry.initialDelay
        val intervalDuration = entry.intervalDuration
        val flexDuration = entry.flexDuration
        val runAttemptCount = entry.runAttemptCount
        val backoffPolicy = entry.backoffPolicy
        val backoffDelayDuration = entry.backoffDelayDuration
        val minimumRetentionDuration = entry.minimumRetentionDuration
        val scheduleRequestedAt = entry.scheduleRequestedAt
        val outOfQuotaPolicy = entry.outOfQuotaPolicy
        val periodCount = entry.periodCount
        val nextScheduleGeneration = entry.nextScheduleGeneration
        val stopReason = entry.stopReason
        // nextScheduleTime is left at its default
        secondValue = WorkEntry(
            entryId,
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
     * Holds both this instance's monitor and the storage lock. apply() writes asynchronously,
     * while the two cached values are dropped at once.
     */
    @Synchronized fun clearStorage() {
        val storage = firstValue as Storage
        val lock = storage.lock
        lock.lock()
        try {
            storage.preferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
        secondValue = null
        thirdValue = null
    }
    fun getResourceFile(containerId: String?): File {
        // getDir creates the private directory if it does not exist; a null containerId gives the
        // file name "resource_null".
        val dir: File = (firstValue as Context).getDir("google_tagmanager", Context.MODE_PRIVATE)
        return File(dir, "resource_$containerId")
    }
    /**
     * Sends at most one event per 30 minutes, that is 1800000 ms of elapsedRealtime, which keeps
     * counting during sleep. Example: last send at 1,000,000 and now 2,900,000 differ by
     * 1,900,000, so an event is sent. The callback receives this instance and the current time.
     */
    @Synchronized fun maybeSendEvent(statusCode: Int, latencyMillis: Int, startTimeMillis: Long, endTimeMillis: Long) {
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        val lastSent = thirdValue as AtomicLong
        if (lastSent.get() == -1L || elapsedRealtime - lastSent.get() > 1800000L) {
            val client = secondValue as Client
            val entries: List<AnalyticsEntry> = Arrays.asList(AnalyticsEntry(36301, statusCode, 0, startTimeMillis, endTimeMillis, null, null, 0, latencyMillis))
            val task = client.send(BatchRequest(0, entries))
            val callback = Callback(this, elapsedRealtime, 6)
            task.addListener(TaskExecutors.DEFAULT, callback)
        }
    }
    companion object {
        @JvmStatic
        fun readFully(stream: InputStream): ByteArray? {
            var output = ByteArrayOutputStream()
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer, 0, 1024)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                ArrayUtils.logWarning("Failed to read the resource from disk")
                return null
            } finally {
                try {
                    stream.close()
                } catch (e: IOException) {
                    ArrayUtils.logWarning("Error closing stream for reading resource from disk")
                    return null
                }
            }
            return output.toByteArray()
        }
        @JvmStatic
        @Throws(RemoteException::class)
        fun reportInstallReferrer(helper: TrackingHelper, client: InstallReferrerClient) {
            val details = client.installReferrer
            val bundle = details.originalBundle
            var installVersion: String? = null
            var referrerClickServerSeconds = -1L
            var installBeginServerSeconds = -1L
            var hasInstallVersion = false
            try {
                // getMethod throws when the method is absent, so the catch leaves
                // hasInstallVersion false.
                hasInstallVersion = details.javaClass.getMethod("getInstallVersion") != null
            } catch (e: Throwable) {
                // older referrer library without server timestamps
            }
            if (hasInstallVersion) {
                installVersion = bundle.getString("install_version")
                referrerClickServerSeconds = bundle.getLong("referrer_click_timestamp_server_seconds")
                installBeginServerSeconds = bundle.getLong("install_begin_timestamp_server_seconds")
            }
            Diagnostics.log(
                bundle.getString("install_referrer"),
                "service",
                bundle.getLong("referrer_click_timestamp_seconds"),
                bundle.getLong("install_begin_timestamp_seconds"),
                installVersion,
                referrerClickServerSeconds,
                installBeginServerSeconds
            )
        }
        @JvmStatic
        fun reportOpenUri(helper: TrackingHelper, context: Context) {
            val openUri: String? = context.getSharedPreferences("install-openUri", Context.MODE_PRIVATE).getString("openUri", null)
            if (openUri != null) {
                Diagnostics.log(openUri, "intent", -1L, -1L, null, -1L, -1L)
            }
        }
        @JvmStatic
        fun createHttpRequest(settings: DrmSettings): SessionManager {
            val factory = HttpSourceFactory()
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
            val multiSession = settings.multiSession
            val playClearContent = settings.playClearContent
            val types = settings.sessionTypes.toIntArray()
            // Every session type must be 1 or 2, or checkArgument throws before any manager is
            // built.
            for (type in types) {
                Asserts.checkArgument(type == 2 || type == 1)
            }
            val typesCopy = types.clone()
            val manager = SessionManager(scheme, callback, map, multiSession, typesCopy, playClearContent, policy, 300000L)
            val settingsKeySetId = settings.keySetId
            // The key set id is copied, so later changes to the settings' array do not reach the
            // manager.
            val keySetId = if (settingsKeySetId != null) Arrays.copyOf(settingsKeySetId, settingsKeySetId.size) else null
            // mode and keySetId are set only while the new manager has no sessions.
            Asserts.checkState(manager.sessions.isEmpty())
            manager.mode = 0
            manager.keySetId = keySetId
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
