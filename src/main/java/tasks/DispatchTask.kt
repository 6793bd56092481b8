package tasks

import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.net.ConnectivityManager
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adid.AdIdClient
import app.analytics2.AnalyticsHit
import app.analytics2.AppContextHolder
import app.analytics2.BatchManager
import app.analytics2.BatchSendTask
import app.analytics2.BatchSettings
import app.analytics2.BatchStorage
import app.analytics2.EventDispatcher
import app.analytics2.EventHit
import app.analytics2.EventParams
import app.analytics2.SettingsProvider
import app.analytics2.TrackerInstance
import app.appset.AppSetIdStore
import app.bridge.ObjectRef
import app.bridge.StateHolder
import telemetry.Checks
import app.config.AdIdPoller
import app.config.AnalyticsContext
import app.config.AnalyticsDispatcher
import app.config.AnalyticsExecutor
import app.config.AppStateMonitor
import app.config.ContainerDispatchTask
import app.config.ContainerLoader
import app.config.ContainerRegistry
import app.config.DispatcherHolder
import app.config.EventSendTask
import app.config.MeasurementHelper
import app.config.RawEventStore
import app.config.ResultRelay
import app.config.ScheduledTask
import app.config.SqliteQueue
import app.config.TagValueUtils
import app.connection.ConnectionManager
import app.connection.SignInHandler
import app.diagnostics.Diagnostics
import app.instance.InstanceRef
import app.maps.InfoWindowClickHandler
import app.maps.InfoWindowLongClickHandler
import app.maps.MapListenerBinder
import app.maps.MarkerClickHandler
import app.maps.MarkerDragHandler
import app.markers.MarkerCollectionManager
import app.menu.DispatchableMenu
import app.parcel.ParcelWriter
import app.permissions.PermissionWrapper
import ui.Refreshable
import app.remote.RemoteCallException
import app.results.ResultSink
import app.rpc.PendingResponse
import app.runtime.AnalyticsRuntime
import app.runtime.ReceiverCheckCache
import app.scroll.AutoScroller
import connection.ConnectionStatus
import app.services.RepairableServicesException
import app.services.ServicesUnavailableException
import app.store.InvalidationTracker
import app.toolbar.ToolbarBar
import app.viewcompat.ViewHelpers
import java.io.IOException
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class DispatchTask : Runnable {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any

    /**
     * Always builds a kind-6 task. The Int argument is never read; it only sets this overload
     * apart from the general one.
     */
    constructor(target: StateHolder, ignored: Int) {
        kind = 6
        this.target = target
    }
    /**
     * General constructor. It does not check that target suits kind, so a mismatch only shows up
     * when run casts the target.
     */
    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }
    /**
     * Builds a kind-29 task, which has no branch of its own and reaches the final branch.
     * requireNonNull makes a null target fail here, at construction, rather than later inside run.
     */
    constructor(target: ResultRelay, ignored: Boolean) {
        kind = 29
        this.target = Objects.requireNonNull(target)
    }

    /**
     * Each branch finishes its work inline or hands it to another thread or executor. Failures are
     * logged or rethrown depending on the branch, and nothing is returned.
     */
    override fun run() {
        when (kind) {
            // Animates the fader's value down to 0. State 1 cancels the running animation first,
            // state 2 starts directly, and any other state returns with nothing changed.
            0 -> {
                val fader = target as ScrollbarFader
                val anim = fader.animationState
                val animator = fader.animator
                when (anim) {
                    1 -> animator.cancel()
                    2 -> {}
                    else -> return
                }
                // State 3 is set before restarting, so a second kind-0 run that arrives while this
                // animation plays finds state 3 and returns early.
                fader.animationState = 3
                // The current value is read before setFloatValues, so an animation stopped
                // part-way, say at 0.6, continues from 0.6 down to 0 over 500 ms instead of
                // jumping.
                val cur = animator.animatedValue as Float
                animator.setFloatValues(cur, 0F)
                animator.duration = 500L
                animator.start()
            }
            1 -> {
                // Runs the animator's pending removals, moves, changes and additions
                val itemAnimator = (target as RecyclerView).itemAnimator
                // A RecyclerView without an item animator has nothing pending, so the branch does
                // nothing.
                if (itemAnimator != null) {
                    val animator = itemAnimator as PendingItemAnimator
                    val removals = animator.pendingRemovals
                    val hasRemovals = !removals.isEmpty()
                    val moves = animator.pendingMoves
                    val hasMoves = !moves.isEmpty()
                    val changes = animator.pendingChanges
                    val hasChanges = !changes.isEmpty()
                    val additions = animator.pendingAdditions
                    val hasAdditions = !additions.isEmpty()
                    // Runs only when at least one of the four pending lists holds entries.
                    if (hasRemovals || hasMoves || hasAdditions || hasChanges) {
                        val iterator = removals.iterator()
                        if (iterator.hasNext()) {
                            iterator.next()
                            throw NullPointerException()
                        }
                        removals.clear()
                        if (hasMoves) {
                            // The pending moves are copied into a fresh batch list and the pending
                            // list is cleared. Moves queued while this batch is handled therefore
                            // start a new batch rather than joining this one.
                            val list = ArrayList<Any?>()
                            list.addAll(moves)
                            val movesList = animator.movesList
                            movesList.add(list)
                            moves.clear()
                            if (hasRemovals) {
                                list[0]
                                throw NullPointerException()
                            }
                            val listIterator = list.iterator()
                            if (listIterator.hasNext()) {
                                listIterator.next()
                                throw NullPointerException()
                            }
                            list.clear()
                            // The batch list is taken back out of movesList once it has been
                            // handled.
                            movesList.remove(list)
                        }
                        if (hasChanges) {
                            // Changes follow the same pattern as moves: copy into a batch,
                            // register it in changesList, clear the pending list.
                            val list = ArrayList<Any?>()
                            list.addAll(changes)
                            val changesList = animator.changesList
                            changesList.add(list)
                            changes.clear()
                            if (hasRemovals) {
                                list[0]
                                throw NullPointerException()
                            }
                            val listIterator = list.iterator()
                            if (listIterator.hasNext()) {
                                listIterator.next()
                                throw NullPointerException()
                            }
                            list.clear()
                            changesList.remove(list)
                        }
                        if (hasAdditions) {
                            // Additions are batched in the same way, with the batch registered in
                            // additionsList.
                            val list = ArrayList<Any?>()
                            list.addAll(additions)
                            val additionsList = animator.additionsList
                            additionsList.add(list)
                            additions.clear()
                            if (hasRemovals || hasMoves || hasChanges) {
                                Math.max(
                                    if (hasMoves) animator.moveDuration else 0L,
                                    if (hasChanges) animator.changeDuration else 0L
                                )
                                list[0]
                                throw NullPointerException()
                            }
                            val listIterator = list.iterator()
                            if (listIterator.hasNext()) {
                                listIterator.next()
                                throw NullPointerException()
                            }
                            list.clear()
                            additionsList.remove(list)
                        }
                    }
                }
            }
            2 -> {
                (target as StaggeredGridLayoutManager).checkForGaps()
            }
            3 -> {
                // Starts empty, so every early return and every caught database exception ends
                // with no observer being notified.
                var invalidatedIds = emptySet<Int>()
                val tracker = target as InvalidationTracker
                // The database's read lock is held across the checks and the query. The finally
                // block releases it on every path, including the early returns inside the try.
                val lock = tracker.database.readWriteLock.readLock()
                lock.lock()
                try {
                    // compareAndSet(true, false) makes the flag's reset and the test one atomic
                    // step. If two of these tasks run for the same refresh request, only the one
                    // that flips the flag goes on to query.
                    if (!tracker.ensureInitialized() || !tracker.pendingRefresh.compareAndSet(true, false)) {
                        return
                    }
                    // Skips the check when the writable database is already inside a transaction;
                    // the pending flag has been cleared at this point.
                    if (tracker.database.openHelper().writableDb().inTransaction()) {
                        return
                    }
                    val db = tracker.database.openHelper().writableDb()
                    // The query and the cleanup in queryInvalidatedTableIds share this
                    // transaction, so reading the flagged ids and resetting them commit together.
                    db.beginTransaction()

                    try {
                        invalidatedIds = this.queryInvalidatedTableIds()
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException also covers a missing cleanup statement, since
                    // checkNotNull in queryInvalidatedTableIds throws that type.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                } finally {
                    lock.unlock()
                }

                if (invalidatedIds.isEmpty()) {
                    return
                }
                // Observers are notified after the read lock has been released, while holding the
                // observer map's monitor so the map is not changed during the loop.
                synchronized(tracker.observerMap) {
                    for (entry in tracker.observerMap) {
                        entry.value.notifyInvalidated(invalidatedIds)
                    }
                }
            }
            4 -> {
                // Registers the manager as five listeners on the map controller's delegate, in a
                // fixed order. Each step wraps the manager in a MapListenerBinder, writes it into
                // a parcel and sends it with its own transaction code. When mapController is null,
                // nothing is registered.
                val manager = target as MarkerCollectionManager
                val controller = manager.mapController
                if (controller != null) {
                    val proxy = controller.delegate
                    try {
                        // Each cast requires the manager to implement that handler interface; if
                        // it does not, a ClassCastException ends the branch.
                        val binder = MapListenerBinder(manager as InfoWindowClickHandler)
                        val parcel = proxy.obtainParcel()
                        ParcelWriter.writeBinder(parcel, binder)
                        proxy.transact(parcel, 32)
                    } catch (e: RemoteException) {
                        // A RemoteException is rethrown wrapped, so a failed registration stops
                        // the ones after it and propagates out of run.
                        throw RemoteCallException(e)
                    }

                    try {
                        val binder = MapListenerBinder(manager as InfoWindowLongClickHandler)
                        val parcel = proxy.obtainParcel()
                        ParcelWriter.writeBinder(parcel, binder)
                        proxy.transact(parcel, 84)
                    } catch (e: RemoteException) {
                        throw RemoteCallException(e)
                    }

                    try {
                        val binder = MapListenerBinder(manager as MarkerClickHandler)
                        val parcel = proxy.obtainParcel()
                        ParcelWriter.writeBinder(parcel, binder)
                        proxy.transact(parcel, 30)
                    } catch (e: RemoteException) {
                        throw RemoteCallException(e)
                    }

                    try {
                        val binder = MapListenerBinder(manager as MarkerDragHandler)
                        val parcel = proxy.obtainParcel()
                        ParcelWriter.writeBinder(parcel, binder)
                        proxy.transact(parcel, 31)
                    } catch (e: RemoteException) {
                        throw RemoteCallException(e)
                    }

                    try {
                        val binder = MapListenerBinder(manager)
                        val parcel = proxy.obtainParcel()
                        ParcelWriter.writeBinder(parcel, binder)
                        proxy.transact(parcel, 33)
                    } catch (e: RemoteException) {
                        throw RemoteCallException(e)
                    }
                }
            }
            5 -> {
                // Fails the pending response with an IOException whose message is TIMEOUT. The
                // warning is logged only when trySetException reports that it set the exception.
                if ((target as PendingResponse).trySetException(IOException("TIMEOUT"))) Log.w("Rpc", "No response")
            }
            6 -> {
                (target as StateHolder).value
            }
            7 -> {
                (target as Refreshable).refresh()
            }
            8 -> {
                (target as ConnectionManager).onConnectionTimeout()
            }
            9 -> {
                // The ObjectRef must hold a ConnectionManager. The disconnect message starts with
                // the runtime class name of the client being disconnected.
                val manager = (target as ObjectRef).value as ConnectionManager
                val client = manager.client
                val className = client.javaClass.name
                client.disconnect("$className disconnecting because it was signed out.")
            }
            10 -> {
                (target as SignInHandler).callbacks.onConnectionFailed(ConnectionStatus(4))
            }
            11 -> {
                // Scrolls the list by one step per animation frame while animating is true. It
                // re-posts itself at the end of each step until a stop condition clears the flag.
                val helper = target as AutoScroller
                if (helper.animating) {
                    val scroller = helper.scroller
                    // A reset restarts timing: stopTime -1 means no stop has been requested, and
                    // deltaTime is set to now so the first frame measures elapsed time from this
                    // moment.
                    if (helper.needsReset) {
                        helper.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = now
                        scroller.stopTime = -1L
                        scroller.deltaTime = now
                        scroller.stopValue = 0.5f
                    }
                    val stopTime = scroller.stopTime
                    // Stops only after a requested stop plus the ramp-down period. For example,
                    // stopTime 1000 and rampDownDuration 500 keep scrolling until the clock passes
                    // 1500.
                    if (stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + scroller.rampDownDuration) {
                        helper.animating = false
                        return
                    } else if (!helper.shouldAnimate()) {
                        helper.animating = false
                        return
                    } else {
                        val view = helper.targetView
                        // The cancel event is sent only once per start, because needsCancel is
                        // cleared before it is sent.
                        if (helper.needsCancel) {
                            helper.needsCancel = false

                            val now = SystemClock.uptimeMillis()

                            // Cancels the touch gesture the list is tracking
                            val cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0F, 0F, 0)
                            view.onTouchEvent(cancelEvent)
                            cancelEvent.recycle()
                        }
                        // A deltaTime of 0 means timing was never set up, so the delta cannot be
                        // computed and the branch throws.
                        if (scroller.deltaTime != 0L) {
                            val currentTime = AnimationUtils.currentAnimationTimeMillis()
                            val interpolatedValue = scroller.getValueAt(currentTime)
                            // deltaTime is moved to the current time, so the next frame measures
                            // only its own elapsed time.
                            val elapsed = currentTime - scroller.deltaTime
                            scroller.deltaTime = currentTime
                            // The factor 4v - 4v² equals 4v(1 - v): it is 0 at v = 0 and v = 1 and
                            // peaks at 1 when v = 0.5. With v = 0.5, 16 ms elapsed and a velocity
                            // of 2, the list scrolls 32 pixels.
                            val deltaY = (elapsed * (interpolatedValue * 4.0f + -4.0f * interpolatedValue * interpolatedValue) * scroller.targetVelocityY).toInt()
                            helper.listView.scrollListBy(deltaY)
                            val map = ViewHelpers.animatorMap

                            // Posting this same task keeps one instance driving every frame until
                            // a stop path returns without posting.
                            view.postOnAnimation(this)
                        } else {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                    }
                }
            }
            12 -> {
                val store = target as AppSetIdStore
                // A missing last-used key reads as -1, which keeps expiry at -1, so nothing is
                // cleared.
                val lastUsed = AppSetIdStore.prefs(store.context as Context).getLong("app_set_id_last_used_time", -1L)
                // The app set ID expires 390 days after it was last used
                val expiry = if (lastUsed != -1L) lastUsed + 33696000000L else -1L
                // Example: a last-used time of 1,000,000 gives an expiry of 33,697,000,000, and
                // the ID is cleared only once the current time passes that value.
                if (expiry != -1L && System.currentTimeMillis() > expiry) {
                    val context = store.context as Context
                    // commit writes synchronously and returns false on failure, which is logged
                    // and does not stop the second removal.
                    if (!AppSetIdStore.prefs(context).edit().remove("app_set_id").commit()) {
                        val appPackage = java.lang.String.valueOf(context.packageName)
                        Log.e(
                            "AppSet",
                            if (appPackage.isNotEmpty()) "Failed to clear app set ID generated for App ".plus(appPackage) else String("Failed to clear app set ID generated for App ".toCharArray())
                        )
                    }

                    // The last-used time is removed from the preferences file named
                    // app_set_id_storage, opened directly here rather than through prefs.
                    if (!context.getSharedPreferences("app_set_id_storage", 0)
                            .edit().remove("app_set_id_last_used_time").commit()
                    ) {
                        val appPackage = java.lang.String.valueOf(context.packageName)
                        Log.e(
                            "AppSet",
                            if (appPackage.isNotEmpty()) "Failed to clear app set ID last used time for App ".plus(appPackage) else String(
                                "Failed to clear app set ID last used time for App ".toCharArray()
                            )
                        )
                    }
                }
            }
            13 -> {
                ((target as DispatcherHolder).dispatcher as AnalyticsDispatcher).scheduleDispatch()
            }
            14 -> {
                (target as AnalyticsDispatcher).run {
                    // Runs the dispatcher's start-up checks on the worker thread;
                    // checkWorkerThread is called before any of them.
                    this.checkInitialized()
                    val analytics = this.analyticsContext as AnalyticsContext
                    val runtime = analytics.runtime
                    AnalyticsRuntime.checkWorkerThread()
                    val appContext = analytics.appContext
                    Checks.checkNotNull(appContext)

                    // The result of the receiver check is cached in TagValueUtils.cachedEnabled,
                    // so the package manager is queried only on the first run and later runs reuse
                    // the stored answer.
                    val receiverEnabled = TagValueUtils.cachedEnabled
                        ?: TagValueUtils.isReceiverEnabled(appContext, "com.google.android.gms.analytics.AnalyticsReceiver", false)
                            .also { TagValueUtils.cachedEnabled = it }

                    if (!receiverEnabled) {
                        this.logWarn("AnalyticsReceiver is not registered or is disabled. Register the receiver for reliable dispatching on non-Google Play devices. See http://goo.gl/8Rd3yj for instructions.")
                    } else if (!TagValueUtils.isAnalyticsServiceEnabled(appContext)) {
                        this.logError("AnalyticsService is not registered or is disabled. Analytics service at risk of not starting. See http://goo.gl/8Rd3yj for instructions.")
                    }

                    // The campaign receiver check is cached the same way, in ReceiverCheckCache.
                    val campaignReceiverEnabled = ReceiverCheckCache.campaignReceiverEnabled
                        ?: TagValueUtils.isReceiverEnabled(appContext, "com.google.android.gms.analytics.CampaignTrackingReceiver", true)
                            .also { ReceiverCheckCache.campaignReceiverEnabled = it }

                    if (!campaignReceiverEnabled) {
                        this.logWarn("CampaignTrackingReceiver is not registered, not exported or is disabled. Installation campaign tracking is not possible. See http://goo.gl/8Rd3yj for instructions.")
                    }

                    this.getMonitor().start()

                    val hasNetworkState = PermissionWrapper.of(analytics.appContext).context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
                    val monitor = this.networkMonitor
                    // A missing network-state permission disables dispatching, starts the network
                    // monitor and schedules a dispatch. Execution then continues to the next
                    // check.
                    if (!hasNetworkState) {
                        this.logError("Missing required android.permission.ACCESS_NETWORK_STATE. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions")
                        this.checkInitialized()
                        AnalyticsRuntime.checkWorkerThread()
                        this.disabled = true
                        monitor.start()
                        this.scheduleDispatch()
                    }

                    val hasInternet = PermissionWrapper.of(analytics.appContext).context.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED
                    // The internet permission is handled the same way; if both permissions are
                    // missing, the disable steps run twice.
                    if (!hasInternet) {
                        this.logError("Missing required android.permission.INTERNET. Google Analytics disabled. See http://goo.gl/8Rd3yj for instructions")
                        this.checkInitialized()
                        AnalyticsRuntime.checkWorkerThread()
                        this.disabled = true
                        monitor.start()
                        this.scheduleDispatch()
                    }

                    if (TagValueUtils.isAnalyticsServiceEnabled(appContext)) {
                        this.logInfo("AnalyticsService registered in the app manifest and enabled")
                    } else {
                        this.logWarn("AnalyticsService not registered in the app manifest. Hits might not be delivered reliably. See http://goo.gl/8Rd3yj for instructions.")
                    }

                    // An immediate dispatch starts only when dispatching is not disabled and the
                    // local store reports a non-zero last dispatch time. A dispatch is scheduled
                    // afterwards in every case.
                    if (!this.disabled && this.localStore.lastDispatchTime() != 0L) {
                        this.startDispatch()
                    }
                    this.scheduleDispatch()
                }
            }
            15 -> {
                val task = target as ScheduledTask
                // When called on the main thread, the same task is submitted to the scheduler's
                // executor. That run is off the main thread, so it takes the else path.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Hand the work off the main thread
                    val scheduler = task.owner.scheduler
                    Checks.checkNotNull(scheduler)
                    (scheduler.executor as AnalyticsExecutor).submit(this)
                } else {
                    // pendingSince is reset to 0 before fire, so each scheduling fires at most
                    // once. A task already reset to 0, because it was cancelled or already fired,
                    // does nothing.
                    val pending = task.pendingSince != 0L
                    task.pendingSince = 0L
                    if (pending) task.fire()
                }
            }
            16 -> {
                // Polls the advertising ID forever on a background-priority thread; the loop has
                // no exit.
                val poller = target as AdIdPoller

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)

                while (true) {
                    val adInfo = run {
                        // Once enabled is false, every pass skips the fetch but still notifies
                        // waiters and waits.
                        if (!poller.enabled) return@run null
                        val ref = poller.ref

                        var msg: String = "IllegalStateException getting Advertising Id Info"
                        try {
                            // The fetch uses the context of the poller held in ref, and the catch
                            // branches update that same referenced poller.
                            return@run AdIdClient.getInfo((ref.value as AdIdPoller).context)
                        } catch (exception: IllegalStateException) {
                            TagValueUtils.logError(msg, exception)
                            return@run null
                        } catch (exception: RepairableServicesException) {
                            msg = "GooglePlayServicesRepairableException getting Advertising Id Info"
                            TagValueUtils.logError(msg, exception)
                            return@run null
                        } catch (exception: IOException) {
                            msg = "IOException getting Ad Id Info"
                            TagValueUtils.logError(msg, exception)
                            return@run null
                        } catch (exception: ServicesUnavailableException) {
                            (ref.value as AdIdPoller).enabled = false
                            msg = "GooglePlayServicesNotAvailableException getting Advertising Id Info"
                            TagValueUtils.logError(msg, exception)
                            return@run null
                        } catch (exception: Exception) {
                            msg = "Unknown exception. Could not get the Advertising Id Info."
                            TagValueUtils.logError(msg, exception)
                            return@run null
                        }
                    }

                    // A failed fetch leaves the previous info and timestamp in place.
                    if (adInfo != null) {
                        poller.adIdInfo = adInfo
                        poller.lastUpdated = System.currentTimeMillis()
                        TagValueUtils.logDebug("Obtained fresh AdvertisingId info from GmsCore.")
                    }

                    // Threads waiting on the poller's monitor are woken after every pass, whether
                    // or not fresh info arrived.
                    synchronized(poller) {
                        (poller as java.lang.Object).notifyAll()
                    }

                    // Wait up to 15 minutes before polling again
                    try {
                        // The wait uses the separate lock object, so calling notify on that lock
                        // cuts the wait short and triggers an early poll.
                        val lock = poller.lock
                        synchronized(lock) {
                            (poller.lock as java.lang.Object).wait(900000L)
                        }
                    } catch (interruptedException: InterruptedException) {
                        // An interrupt is logged and the loop goes on, so interrupting the thread
                        // does not end polling.
                        TagValueUtils.logDebug("sleep interrupted in AdvertiserDataPoller thread; continuing")
                    }
                }
            }
            17 -> {
                val helper = target as MeasurementHelper
                // pending is cleared before the timeout callback runs, so the helper already shows
                // no pending request when onTimeout is called.
                helper.pending = false
                helper.callback.onTimeout()
            }
            18 -> {
                // The target is the kind-19 DispatchTask, whose own target is the loader.
                var loader = (target as DispatchTask).target as ContainerLoader
                // Only states 1 and 2 time out. The loader is moved to state 4 and every queued
                // task is run on its executor in queue order. In any other state the branch does
                // nothing.
                if (loader.state == 1 || loader.state == 2) {
                    loader.state = 4
                    TagValueUtils.logWarning("Container load timed out after 5000ms.")
                    loader = (target as DispatchTask).target as ContainerLoader
                    while (!loader.pendingTasks.isEmpty()) {
                        loader.executor.execute(loader.pendingTasks.remove())
                    }
                }
            }
            19 -> {
                (target as ContainerLoader).executor.execute(DispatchTask(this, 18))
            }
            20 -> {
                TagValueUtils.logInfo("App's UI deactivated. Dispatching hits.")
                val monitor = target as AppStateMonitor
                val connector = monitor.owner.connector
                // Dispatch is requested only while connected. A RemoteException is logged and not
                // rethrown.
                if (connector.isConnected()) {
                    try {
                        connector.service.dispatch()
                    } catch (e: RemoteException) {
                        TagValueUtils.logError("Error calling service to dispatch pending events", e)
                    }
                }
            }
            21 -> {
                val registry = target as ContainerRegistry
                // With an empty container map, nothing is dispatched and only a verbose message is
                // logged.
                if (registry.containers.isEmpty()) {
                    TagValueUtils.logVerbose("TagManagerBackend dispatch called without loaded container.")
                } else {
                    for (container in registry.containers.values) {
                        // Each container gets its own kind-0 ContainerDispatchTask on that
                        // container's executor.
                        val task = ContainerDispatchTask(container, 0)
                        container.executor.execute(task)
                    }
                }
            }
            22 -> {
                // Rebuilds the toolbar's options menu through the window callback.
                val toolbar = target as ToolbarBar
                val callback = toolbar.windowCallback
                val menu = toolbar.buildMenu()
                val dispatchableMenu = menu as? DispatchableMenu
                // Item-change dispatch is paused while the menu is cleared and refilled, so
                // listeners see one update at the end. If the menu is not a DispatchableMenu,
                // nothing is paused.
                dispatchableMenu?.stopDispatchingItemsChanged()
                try {
                    menu.clear()
                    // If either callback returns false, the menu is cleared again and shows no
                    // items.
                    if (!callback.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    // Dispatch resumes in finally, so a callback that throws does not leave the
                    // menu paused.
                    dispatchableMenu?.startDispatchingItemsChanged()
                }
            }
            23 -> {
                this.processQueuedEvent()
            }
            24 -> {
                try {
                    // Cleans up after one sent batch event: the event is removed from the
                    // manager's in-memory map and deleted from storage. The manager is reached
                    // through the kind-25 task that created the EventSendTask.
                    val sendTask = target as EventSendTask
                    ((sendTask.owner as DispatchTask).target as BatchManager).events.remove(sendTask.key as String)
                    val storage = ((sendTask.owner as DispatchTask).target as BatchManager).storage
                    val key = sendTask.key as String
                    // The delete runs while holding the storage object's monitor.
                    synchronized(storage) {
                        BatchStorage.log.debug("deleteEvent: key: $key")
                        storage.store.delete(key)
                    }
                } catch (e: Throwable) {
                    // Any Throwable is logged, so a failed cleanup does not skip the semaphore
                    // release.
                    BatchManager.log.error(AppContextHolder.stackTraceOf(e))
                } finally {
                    ((target as EventSendTask).semaphore as Semaphore).release()
                }
            }
            25 -> {
                sendQueuedEvents()
            }
            26 -> {
                val instance = (target as InstanceRef).instance as TrackerInstance
                instance.eventHandler.processQueue()
            }
            27 -> {
                val rawEvent = target as RawEventStore
                // Builds an event hit timestamped at rawEvent.position.
                val hit = EventHit(rawEvent.position)
                val instance = TrackerInstance.instance
                val schemaVersion = EventParams.schemaVersion
                val sessionStart = instance.session.startTime
                val params = EventParams()
                params.add("n", rawEvent.key as String)

                // The event arguments are a JSON string. When they are empty, the value becomes an
                // object holding only is_revenue_event false. When the flag is absent or false, it
                // is written as false explicitly. Arguments whose flag is true pass through
                // unchanged.
                var args = rawEvent.owner as String?
                try {
                    if (AppContextHolder.isEmpty(args)) {
                        args = JSONObject().put("is_revenue_event", false).toString()
                    } else {
                        val json = JSONObject(args)
                        if (!json.optBoolean("is_revenue_event", false)) {
                            args = json.put("is_revenue_event", false).toString()
                        }
                    }
                    params.add("e", args)
                } catch (e: JSONException) {
                    EventHit.LOG.errorWithCause("Error in JSON serialization", e)
                }
                // Milliseconds since session start, given in seconds: a position of 12,500 with a
                // session start of 10,000 gives 2.5.
                params.add("t", ((rawEvent.position - sessionStart) * 0.001).toString())
                params.add("s", sessionStart.toString())
                // The session sequence is incremented before use, so a session whose sequence is 0
                // tags this event 1.
                instance.session.sequence = instance.session.sequence + 1
                params.add("seq", instance.session.sequence.toString())
                params.addDeviceInfo(instance.deviceInfo)
                params.addInstanceInfo(instance, false)
                params.add("av", instance.config.appVersion)
                params.add("sdk", AppContextHolder.sdkVersion(instance))
                params.add("custom_user_id", instance.config.customUserId)
                hit.putAll(params)
                // Batchable hits go to the batch path only when a BatchManager exists; every other
                // hit is queued directly on the event handler.
                if (hit.isBatchable() && BatchManager.getInstance() != null) {
                    val manager = BatchManager.getInstance()
                    val batchSettings = SettingsProvider.get().settings
                    // A null settings object falls back to BatchSettings defaults for both flags.
                    val batchingEnabled = (batchSettings ?: BatchSettings.defaults()).isBatchingEnabled()

                    val sendSettings = SettingsProvider.get().settings
                    val sendingEnabled = (sendSettings ?: BatchSettings.defaults()).isSendingEnabled()

                    val log = BatchManager.log

                    // The hit is also queued directly only when batching and sending are both
                    // enabled. The BatchSendTask below is submitted whatever the flags.
                    if (batchingEnabled && sendingEnabled && hit.isBatchable()) {
                        try {
                            val request = AnalyticsHit.fromJson(hit.toJsonString())
                            TrackerInstance.instance.eventHandler.enqueue(request)
                        } catch (e: IOException) {
                            log.errorWithCause("IOExceptionException", e)
                        } catch (t: Throwable) {
                            log.errorWithCause("Throwable", t)
                        }
                    }

                    try {
                        // shutdown lets the queued task run, then ends the thread.
                        Executors.newSingleThreadExecutor().apply { execute(BatchSendTask(manager, hit, batchingEnabled, sendingEnabled)); shutdown() }
                    } catch (t: Throwable) {
                        log.error(AppContextHolder.stackTraceOf(t))
                    }
                } else {
                    TrackerInstance.instance.eventHandler.enqueue(hit)
                }
            }
            28 -> {
                // The target must already be an AnalyticsHit; it is queued without changes.
                TrackerInstance.instance.eventHandler.enqueue(target as AnalyticsHit)
            }
            else -> {
                // The final branch covers kind 29 and any other kind without a branch, and passes
                // the relay's result on to its sink.
                val sink = (target as ResultRelay).sink as ResultSink
                sink.deliver()
            }
        }
    }

    /**
     * Helper for kind 3, run inside that branch's transaction and read lock. It collects the ids
     * in column 0 of every flagged row of the modification log.
     */
    fun queryInvalidatedTableIds(): Set<Int> {
        val tracker = target as InvalidationTracker
        val invalidatedIds = buildSet {
            tracker.database.query(
                Diagnostics("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0), null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // The cleanup statement runs only when at least one id was found, so an empty result
        // leaves the log untouched. If the statement is null, checkNotNull throws
        // IllegalStateException, which kind 3 catches and logs.
        if (!invalidatedIds.isEmpty()) {
            checkNotNull(tracker.cleanupStatement)
            val statement = tracker.cleanupStatement
            requireNotNull(statement)
            statement.executeUpdateDelete()
        }
        return invalidatedIds
    }

    private fun sendQueuedEvents() {
        // Sends every stored batch event queued before a cutoff id, then waits a bounded time for
        // the sends to finish.
        val manager = this.target as BatchManager
        try {
            try {
                // A failure while acquiring is logged and the pass continues, and the release
                // below still runs.
                manager.sendLock.acquire()
                manager.lock.acquire()
            } catch (e: Throwable) {
                BatchManager.log.error(AppContextHolder.stackTraceOf(e))
            }
            // The cutoff is read while lock is held, and lock is released right after.
            manager.cutoffId = manager.storage.currentSendId()
            manager.lock.release()

            BatchManager.log.debug("sendEvents: total events to send " + manager.events.size)

            val batchExecutor = Executors.newSingleThreadExecutor()

            // Only events queued before the cutoff id are sent
            val keys = manager.events.keys.toTypedArray()
            val keysBeforeCutoff = LinkedList<String>()
            for (i in keys.indices) {
                // Each key is itself JSON carrying send_id. Only ids strictly below the cutoff are
                // sent: with a cutoff of 7, send_id 6 is sent and 7 is not. A key that does not
                // parse, or has no send_id, throws JSONException and ends the pass through the
                // outer catch.
                val keyJson = JSONObject(keys[i])
                if (manager.cutoffId > keyJson.getLong("send_id")) {
                    keysBeforeCutoff.add(keys[i])
                }
            }
            val keysToSend = keysBeforeCutoff.toTypedArray()

            // The semaphore starts with no permits, so the wait below can only succeed once the
            // EventSendTasks have released them.
            val semaphore = Semaphore(0, true)
            for (key in keysToSend) {
                // A key missing from the map by this point gives a null value, and the cast then
                // throws. That error is logged by the per-event catch below.
                val hit = manager.events[key] as AnalyticsHit

                BatchManager.log.debug("sendEvents: sending event with key: $key and body: $hit")

                try {
                    val executor = Executors.newSingleThreadExecutor()
                    // Every event gets its own single-thread executor, shut down once its task is
                    // queued. All of them share batchExecutor and the one semaphore.
                    executor.execute(EventSendTask(this, hit, key, batchExecutor, semaphore))
                    executor.shutdown()
                } catch (e: Throwable) {
                    BatchManager.log.error(AppContextHolder.stackTraceOf(e))
                }
            }

            try {
                // Each EventSendTask releases one permit when it finishes, even on failure. The
                // wait is capped at 60 seconds, and the result of tryAcquire is not checked.
                // batchExecutor then ends once its queued sends are done. sendLock is released
                // either way.
                semaphore.tryAcquire(keysToSend.size, 60, TimeUnit.SECONDS)
                batchExecutor.shutdown()
            } catch (e: Throwable) {
                BatchManager.log.error(AppContextHolder.stackTraceOf(e))
            }
        } catch (e: Throwable) {
            BatchManager.log.error(AppContextHolder.stackTraceOf(e))
        } finally {
            // Released in finally, so a failure at any step still frees sendLock for the next
            // pass.
            manager.sendLock.release()
        }
    }

    /**
     * Sends at most one queued event per call and chains to the next only after a successful send.
     */
    private fun processQueuedEvent() {
        val dispatcher = target as EventDispatcher
        // Nothing is sent before the tracker instance is initialized, or while there is no
        // connected active network.
        if (!TrackerInstance.instance.initialized) {
            EventDispatcher.log.debug("Singular is not initialized!")
            return
        }
        val context = dispatcher.context
        val utilsLog = AppContextHolder.log
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        val isConnected = networkInfo != null && networkInfo.isConnected

        if (!isConnected) {
            EventDispatcher.log.debug("Oops, not connected to internet!")
            return
        }
        try {
            val queue = dispatcher.queue
            // peek reads the head of the queue without removing it, so an event whose send fails
            // stays at the head for a later try.
            val eventJson: String? = synchronized(queue) {
                queue.storage.peek()
            }
            if (eventJson == null) {
                EventDispatcher.log.debug("Queue is empty")
                return
            }
            val hit = AnalyticsHit.fromJson(eventJson)
            EventDispatcher.log.debugf("api = %s", hit.javaClass.name)
            // When send returns false, the event stays queued and no next run is scheduled from
            // here.
            val sent = hit.send(TrackerInstance.instance)
            if (sent) {
                // A successful send drops that event's retry counter, stored under rc- followed by
                // the event's timestamp.
                context.getSharedPreferences("pref_retry_count", Context.MODE_PRIVATE)
                    .edit()
                    .remove("rc-" + hit.getTimestamp().toString())
                    .commit()
                // Remove the sent event from the queue
                val sentQueue = dispatcher.queue
                synchronized(sentQueue) {
                    val storage = sentQueue.storage
                    // The writable database is closed on both the success path and the failure
                    // path. A failure is rethrown and then logged by the outer catch.
                    val database = storage.helper.writableDatabase
                    try {
                        SqliteQueue.removeFirst(database)
                    } catch (e: Throwable) {
                        database.close()
                        throw e
                    }
                    database.close()
                }
                // Scheduling the next run only after a successful removal keeps the queue draining
                // one event per call.
                dispatcher.scheduleNext()
            }
        } catch (e: Throwable) {
            // Any failure, not only an IOException, ends up in this log line, and the event stays
            // queued.
            EventDispatcher.log.errorf("IOException in processing an event: %s", e.message)
        }
    }
}
