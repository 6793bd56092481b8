/*
 * Wraps many unrelated jobs in one Runnable. Each constructor fixes an integer kind and stores two
 * objects, payload and target, and run() switches on kind to cast them and do that job. The jobs
 * include measurement startup, consent and DMA consent updates, session id lookups, service
 * connection events, an install referrer query and deep link forwarding. Others cover task
 * continuations and listener callbacks, serial and bounded dispatch loops, and foreground worker
 * updates. Instances hold no state beyond these three fields, and only the default branch
 * reassigns payload, as it drains a queue. A kind must be paired with a payload and target of the
 * types its branch casts to, or run() throws ClassCastException.
 */
package app.analytics2;

import app.analytics.EvaluationContext;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.work.ForegroundInfo;

import binder.BaseProxy;
import bridge.BridgeChannel;
import bridge.DeepLinkListener;
import app.events.EventReceiver;
import callbacks.ReferrerServiceConnection;
import app.common.Preconditions;

import com.google.android.gms.internal.measurement.FlagsInitializer;
import com.google.android.gms.internal.measurement.IBundleReceiver;
import com.google.android.gms.internal.measurement.IGetInstallReferrerService;
import com.google.android.gms.internal.measurement.InitArgs;
import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;
import com.google.android.gms.internal.measurement.ParcelHelpers;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import compat.ReceiverCompat;
import config.EventDispatcher;
import config.EventPayload;
import config.ForegroundUpdate;
import config.MeasurementServiceConnection;
import connection.ConnectionStatus;
import coroutines.BoundedDispatcher;
import deeplink.DeepLinkData;
import dispatchers.ExceptionHandlers;
import dispatchers.TaskDispatcher;
import events.ChannelRunnable;
import executors.DirectExecutor;
import foreground.ForegroundUpdaterImpl;
import foreground.ForegroundWorkRunnable;
import futures.Cancellation;
import futures.SettableFuture;
import logging.LogChannel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;

import measurement.AdServicesHelper;
import measurement.AppIdentity;
import measurement.AppMetadata;
import measurement.ConditionalProperty;
import measurement.ConsentController;
import measurement.ConsentState;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.ConsentUpdateTask;
import measurement.DelayedRunnable;
import measurement.DelayedTask;
import measurement.DeviceState;
import measurement.DmaConsent;
import measurement.EnvironmentInfo;
import measurement.FeatureFlags;
import measurement.InitParams;
import measurement.InstallReferrerHelper;
import measurement.JobCallback;
import measurement.LongPreference;
import measurement.MeasurementBinder;
import measurement.MeasurementConfig;
import measurement.MeasurementEngine;
import measurement.MeasurementHost;
import measurement.MeasurementLogger;
import measurement.MeasurementPreferences;
import measurement.MeasurementService;
import measurement.MeasurementServiceClient;
import measurement.MeasurementUtils;
import measurement.ReconnectTask;
import measurement.SchedulerProvider;
import measurement.ScreenInfo;
import measurement.ServerSideState;
import measurement.ServiceCallTask;
import measurement.SessionManager;
import measurement.TcfPreferenceListener;
import measurement.TriggerRecord;
import measurement.WorkerScheduler;

import org.json.JSONObject;

import prefs.StringPreference;
import serial.SerialExecutor;

import tasks.CompleteListener;
import tasks.Continuation;
import tasks.ContinuationBridge;
import tasks.FailureListener;
import tasks.ListenerBridge;
import tasks.SuccessListener;
import tasks.Task;
import tasks.TaskException;
import tasks.TaskExecutors;
import tasks.TaskSource;

import util.Threads;

import wrappers.PackageWrappers;
import wrappers.ServiceWrapper;

/**
 * Runnable whose work is selected by {@link #kind}.
 */
public final class TaskRunnable
        implements Runnable {

    /**
     * Chooses the branch of run(). Values 0 through 27 have their own cases, and any other value
     * falls through to the default bounded-dispatch loop. Typed constructors fix the value; the
     * generic ones take it from the caller.
     */
    public final int kind;

    /**
     * Not final, because the default branch replaces it with each next task it takes from the
     * dispatcher queue, so one instance can run many tasks in turn.
     */
    public Object payload;
    /**
     * Second operand of the job. For most kinds it is the object whose method is called, with
     * payload as the argument.
     */
    public final Object target;

    /**
     * Kind 17: the engine becomes the payload and the task becomes the target. The wrapper is only
     * null-checked here.
     */
    public TaskRunnable(ServiceWrapper wrapper, MeasurementEngine engine, Runnable task) {
        this.kind = 17;
        this.payload = engine;
        this.target = task;
        Objects.requireNonNull(wrapper);
    }

    /**
     * Kind 5: the referrer binder is the payload and the referrer connection is the target, which
     * must be non-null.
     */
    public TaskRunnable(ReferrerServiceConnection referrerConnection,
                        IGetInstallReferrerService referrerService,
                        ServiceConnection serviceConnection) {
        this.kind = 5;
        this.payload = referrerService;
        Objects.requireNonNull(referrerConnection);
        this.target = referrerConnection;
    }

    /**
     * Kind 16: carries the status of a failed service connection to the connection's client.
     */
    public TaskRunnable(MeasurementServiceConnection serviceConnection,
                        ConnectionStatus connectionStatus) {
        this.kind = 16;
        this.payload = connectionStatus;
        Objects.requireNonNull(serviceConnection);
        this.target = serviceConnection;
    }

    /**
     * Kind 15: carries the disconnected component name to the connection's client.
     */
    public TaskRunnable(MeasurementServiceConnection serviceConnection,
                        ComponentName componentName) {
        this.kind = 15;
        this.payload = componentName;
        Objects.requireNonNull(serviceConnection);
        this.target = serviceConnection;
    }

    /**
     * Kind 11: hands an evaluation context to the consent controller of the service's host.
     */
    public TaskRunnable(
            AppMeasurementDynamiteService appMeasurementDynamiteService,
            EvaluationContext evaluationContext) {
        this.kind = 11;
        this.payload = evaluationContext;
        Objects.requireNonNull(appMeasurementDynamiteService);
        this.target = appMeasurementDynamiteService;
    }

    /**
     * Generic form for kinds built without a typed constructor. Payload comes first, and the
     * caller supplies kind.
     */
    public TaskRunnable(Object payload, Object target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Same three fields as the constructor above but with target first. The boolean is never read
     * and only selects this overload over the payload-first one.
     */
    public TaskRunnable(Object target, Object payload, int kind, boolean swapped) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 4: a delayed runnable whose scheduler comes from the provider.
     */
    public TaskRunnable(DelayedRunnable delayedRunnable, SchedulerProvider schedulerProvider) {
        this.kind = 4;
        this.payload = schedulerProvider;
        Objects.requireNonNull(delayedRunnable);
        this.target = delayedRunnable;
    }

    /**
     * Kind 6: the full startup of the measurement host, using the given init parameters.
     */
    public TaskRunnable(MeasurementHost measurementHost, InitParams initParams) {
        this.kind = 6;
        this.payload = initParams;
        Objects.requireNonNull(measurementHost);
        this.target = measurementHost;
    }

    /**
     * Kind 7: sets or removes a conditional property through the binder's engine.
     */
    public TaskRunnable(MeasurementBinder measurementBinder,
                        ConditionalProperty conditionalProperty) {
        this.kind = 7;
        this.payload = conditionalProperty;
        Objects.requireNonNull(measurementBinder);
        this.target = measurementBinder;
    }

    /**
     * Kind 8: looks up the current session id and sends it to the receiver.
     */
    public TaskRunnable(ConsentController consentController,
                        IBundleReceiver sessionIdReceiver) {
        this.kind = 8;
        this.payload = sessionIdReceiver;
        Objects.requireNonNull(consentController);
        this.target = consentController;
    }

    /**
     * Kind 9: sets measurement enabled or disabled on the controller.
     */
    public TaskRunnable(ConsentController consentController, Boolean enabled) {
        this.kind = 9;
        this.payload = enabled;
        Objects.requireNonNull(consentController);
        this.target = consentController;
    }

    /**
     * Kind 10: offers DMA consent, which is saved only when its source may override the stored
     * one.
     */
    public TaskRunnable(ConsentController consentController,
                        DmaConsent dmaConsent) {
        this.kind = 10;
        this.payload = dmaConsent;
        Objects.requireNonNull(consentController);
        this.target = consentController;
    }

    /**
     * Kind 14: sends the current screen to the bound measurement service. A null screenInfo clears
     * it.
     */
    public TaskRunnable(MeasurementServiceClient serviceClient, ScreenInfo screenInfo) {
        this.kind = 14;
        this.payload = screenInfo;
        Objects.requireNonNull(serviceClient);
        this.target = serviceClient;
    }

    /**
     * Kind 22. Runs a continuation that returns a Task and forwards that Task's outcome to the
     * bridge's result. Any exception from the continuation itself fails the result directly.
     */
    private final void applyContinuation() {
        ContinuationBridge continuationBridge = (ContinuationBridge) this.target;
        Task task;
        try {
            // The continuation receives the whole antecedent Task, not its result value, so it can
            // inspect failure or cancellation itself.
            task = (Task) continuationBridge.continuation.then((Task) this.payload);
        } catch (TaskException taskException) {
            // A TaskException that wraps another Exception is unwrapped, so the result fails with
            // the original cause. A non-Exception cause leaves the wrapper as the failure.
            if (taskException.getCause() instanceof Exception) {
                continuationBridge.result.setException((Exception) taskException.getCause());
                return;
            }
            continuationBridge.result.setException(taskException);
            return;
        } catch (Exception exception) {
            continuationBridge.result.setException(exception);
            return;
        }
        // A null Task can't be awaited, so it becomes a NullPointerException failure passed
        // through the bridge.
        if (task == null) {
            continuationBridge.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The bridge listens to the returned Task on the background executor for both success and
        // failure, so the result settles when that Task does.
        DirectExecutor executor = TaskExecutors.background;
        task.addOnSuccessListener(executor, continuationBridge);
        task.addOnFailureListener(executor, continuationBridge);
        // This assumes the returned Task is a TaskSource. The extra bridge goes into its listener
        // queue, and flushIfComplete delivers it at once when that Task has already finished.
        TaskSource taskSource = (TaskSource) task;
        ListenerBridge listenerBridge = new ListenerBridge(executor, continuationBridge);
        taskSource.listenerQueue.add(listenerBridge);
        taskSource.flushIfComplete();
    }

    /**
     * Kind 23. Calls the completion listener with the payload Task whatever its outcome; only the
     * null check on the listener gates the call.
     */
    private final void notifySuccess() {
        // The listener is read and called while holding the bridge's context monitor, so this
        // can't interleave with other code that synchronizes on the same object. A null listener
        // means nothing is called.
        synchronized (((ListenerBridge) this.target).context) {
            CompleteListener completeListener = (CompleteListener) ((ListenerBridge) this.target).listener;
            if (completeListener != null) {
                completeListener.onComplete((Task) this.payload);
            }
        }
    }

    /**
     * Kind 24. Passes the payload Task's exception to the failure listener under the same monitor.
     */
    private final void notifyFailure() {
        synchronized (((ListenerBridge) this.target).context) {
            FailureListener failureListener = (FailureListener) ((ListenerBridge) this.target).listener;
            if (failureListener != null) {
                Exception exception = ((Task) this.payload).getException();
                // The Task is expected to have failed; a null exception stops here instead of
                // reaching the listener.
                Preconditions.checkNotNull(exception);
                failureListener.onFailure(exception);
            }
        }
    }

    /**
     * Kind 25. Passes the payload Task's result value to the success listener under the same
     * monitor.
     */
    private final void notifyResultValue() {
        synchronized (((ListenerBridge) this.target).context) {
            SuccessListener successListener = (SuccessListener) ((ListenerBridge) this.target).listener;
            if (successListener != null) {
                successListener.onSuccess(((Task) this.payload).getResult());
            }
        }
    }

    /**
     * Kind 26. Unlike applyContinuation, the continuation is stored in the bridge's context field
     * and receives the antecedent's result value, not the Task. Its returned Task's outcome is
     * then forwarded to the bridge.
     */
    private final void chainContinuation() {
        ListenerBridge listenerBridge = (ListenerBridge) this.target;
        Task task;
        Exception cause;
        try {
            task = ((Continuation) listenerBridge.context).then(((Task) this.payload).getResult());
        } catch (TaskException taskException) {
            if (taskException.getCause() instanceof Exception) {
                cause = (Exception) taskException.getCause();
                listenerBridge.onFailure(cause);
                return;
            }
            listenerBridge.onFailure(taskException);
            return;
        } catch (CancellationException cancellationException) {
            listenerBridge.onCanceled();
            return;
        } catch (Exception exception) {
            listenerBridge.onFailure(exception);
            return;
        }
        // The returned Task gets success, failure and queued bridge listeners, and flushIfComplete
        // covers a Task that already finished.
        if (task != null) {
            DirectExecutor executor = TaskExecutors.background;
            task.addOnSuccessListener(executor, listenerBridge);
            task.addOnFailureListener(executor, listenerBridge);
            TaskSource taskSource = (TaskSource) task;
            ListenerBridge chained = new ListenerBridge(executor, listenerBridge);
            taskSource.listenerQueue.add(chained);
            taskSource.flushIfComplete();
            return;
        }
        // A null returned Task is reported as a failure, just as in applyContinuation.
        cause = new NullPointerException("Continuation returned null");
        listenerBridge.onFailure(cause);
    }

    /**
     * Kind 27. Runs the Callable in target and stores its value, or its exception, in the payload
     * TaskSource. Each path returns once the source is settled.
     */
    private final void invokeCallable() {
        TaskSource taskSource = (TaskSource) this.payload;
        try {
            taskSource.setResult(((Callable) this.target).call());
            return;
        } catch (Exception exception) {
            taskSource.setException(exception);
            return;
        } catch (Throwable throwable) {
            // Non-Exception throwables such as Errors are wrapped in a RuntimeException because
            // setException takes only Exceptions.
            taskSource.setException(new RuntimeException(throwable));
            return;
        }
    }

    @Override
    public final void run() {
        // Each case casts payload and target to the types its constructor stored and returns when
        // done. Only the default case loops.
        switch (this.kind) {
            case 0: {
                // Kind 0. Converts the map in target to a JSONObject and posts a kind-28
                // ChannelRunnable to the channel's main handler, so delivery happens on that
                // handler's thread.
                EventDispatcher dispatcher = (EventDispatcher) this.payload;
                JSONObject json = new JSONObject((Map) this.target);
                ((BridgeChannel) dispatcher.channel).mainHandler.post(new ChannelRunnable(dispatcher, json, 28, false));
                return;
            }
            // Kind 1: the router delivers an event payload.
            case 1:
                ((EventRouter) this.target).routeEvent((EventPayload) this.payload);
                return;
            // Kind 2: the router delivers a route result.
            case 2:
                ((EventRouter) this.target).routeResult((RouteResult) this.payload);
                return;
            // Kind 3. Builds a map with keys deeplink, passthrough, isDeferred and urlParameters
            // from the deep link data and posts it to the listener's channel on its main handler.
            case 3: {
                DeepLinkListener listener = (DeepLinkListener) this.payload;
                DeepLinkData deepLinkData = (DeepLinkData) this.target;
                String deepLink = deepLinkData.deepLink;
                // Query parameters are parsed once and cached on the deep link data.
                if ((HashMap) deepLinkData.urlParameters == null) {
                    // When the uri is null or not hierarchical, the cache stays null, so the parse
                    // is tried again on the next run and an empty map is sent this time.
                    Uri uri = (Uri) deepLinkData.uri;
                    if (uri != null && uri.isHierarchical()) {
                        Set<String> queryParameterNames = uri.getQueryParameterNames();
                        // Each query name maps to one value; for a uri ending in ?a=1&b=2 the
                        // cache becomes {a=1, b=2}. A repeated name keeps the first value, since
                        // getQueryParameter returns only that one.
                        deepLinkData.urlParameters = new HashMap<>(queryParameterNames.size());
                        for (String name : queryParameterNames) {
                            ((HashMap) deepLinkData.urlParameters).put(name, uri.getQueryParameter(name));
                        }
                    }
                }
                // The cached map object itself is placed in the event, not a copy.
                HashMap cached = (HashMap) deepLinkData.urlParameters;
                HashMap urlParameters = cached == null ? new HashMap<>() : cached;
                HashMap event = new HashMap<>();
                event.put("deeplink", deepLink);
                event.put("passthrough", deepLinkData.passthrough);
                event.put("isDeferred", deepLinkData.isDeferred);
                event.put("urlParameters", urlParameters);
                // The event is delivered by a kind-27 ChannelRunnable on the listener's channel
                // handler.
                listener.channel.mainHandler.post(new ChannelRunnable(listener, event, 27, false));
                return;
            }
            // Kind 4. The provider must be ready before its scheduler is used.
            case 4: {
                SchedulerProvider provider = (SchedulerProvider) this.payload;
                provider.checkReady();
                // On the main thread this same instance is posted to the scheduler, so the delayed
                // runnable runs later on the scheduler's thread, not inline.
                if (Threads.isMainThread()) {
                    provider.scheduler().post(this);
                } else {
                    DelayedRunnable delayedRunnable = (DelayedRunnable) this.target;
                    // A zero scheduledTime means nothing is pending. onRun fires only when a time
                    // was set, and clearing it first makes a second run of the same instance do
                    // nothing.
                    boolean scheduled = delayedRunnable.scheduledTime != 0L;
                    delayedRunnable.scheduledTime = 0L;
                    if (scheduled) {
                        delayedRunnable.onRun();
                    }
                }
                return;
            }
            // Kind 5. Sends a Bundle holding the package name to the install referrer binder
            // through a raw transact with code 1, on the worker thread.
            case 5: {
                ReferrerServiceConnection referrerConnection = (ReferrerServiceConnection) this.target;
                MeasurementHost host = ((InstallReferrerHelper) referrerConnection.helper).host;
                WorkerScheduler scheduler = host.scheduler;
                MeasurementHost.ensureInitialized(scheduler);
                scheduler.checkOnWorkerThread();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", (String) referrerConnection.packageName);
                IGetInstallReferrerService referrerService = (IGetInstallReferrerService) this.payload;
                try {
                    BaseProxy proxy = (InstallReferrerServiceProxy) referrerService;
                    Parcel parcel = proxy.obtainParcel();
                    ParcelHelpers.writeTypedObject(parcel, bundle);
                    Parcel reply = proxy.transact(parcel, 1);
                    // The reply parcel is recycled after its Bundle is read. A null Bundle is only
                    // logged as an error.
                    Bundle response = (Bundle) ParcelHelpers.readTypedObject(reply, Bundle.CREATOR);
                    reply.recycle();
                    if (response == null) {
                        MeasurementLogger logger = host.logger;
                        MeasurementHost.ensureInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception exception) {
                    MeasurementLogger logger = host.logger;
                    MeasurementHost.ensureInitialized(logger);
                    String message = exception.getMessage();
                    logger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
                }
                WorkerScheduler workerScheduler = host.scheduler;
                MeasurementHost.ensureInitialized(workerScheduler);
                workerScheduler.checkOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Kind 6: the whole startup of the measurement host, run on its worker thread. It
            // creates and registers the core components, initializes them in a fixed order, then
            // applies consent defaults, first-open time, GMP App Id checks and trigger scheduling.
            // It ends by marking startup complete.
            case 6: {
                MeasurementHost host = (MeasurementHost) this.target;
                WorkerScheduler scheduler = host.scheduler;
                MeasurementHost.ensureInitialized(scheduler);
                scheduler.checkOnWorkerThread();
                MeasurementConfig config = host.config;
                // Each new component is registered and stored on the host before the
                // initialization steps below read it back through host fields.
                DeviceState deviceState = new DeviceState(host);
                deviceState.registerComponent();
                host.deviceState = deviceState;
                InitParams params = (InitParams) this.payload;
                InitArgs initArgs = params.initArgs;
                // When no init args were given, the identity is built with an init value of 0.
                long initValue = initArgs == null ? 0L : initArgs.initValue;
                AppIdentity identity = new AppIdentity(host, params.dynamiteVersion, initValue);
                identity.registerComponent();
                host.appIdentity = identity;
                EnvironmentInfo environmentInfo = new EnvironmentInfo(host);
                environmentInfo.registerComponent();
                host.environmentInfo = environmentInfo;
                MeasurementServiceClient serviceClient = new MeasurementServiceClient(host);
                serviceClient.registerComponent();
                host.serviceClient = serviceClient;
                // Utilities, preferences, identity and AdServices are each initialized once. A set
                // initialized flag throws, so running this startup twice on one host fails here.
                MeasurementUtils utils = host.utils;
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.onInitialize();
                MeasurementHost utilsHost = (MeasurementHost) utils.host;
                // Each successful initialization bumps the host's counter, which is compared with
                // the expected count below.
                utilsHost.initializedComponentCount.incrementAndGet();
                utils.initialized = true;
                MeasurementPreferences preferences = host.preferences;
                if (preferences.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                preferences.onInitialize();
                ((MeasurementHost) preferences.host).initializedComponentCount.incrementAndGet();
                preferences.initialized = true;
                AppIdentity registeredIdentity = host.appIdentity;
                if (registeredIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                registeredIdentity.onInitialize();
                ((MeasurementHost) registeredIdentity.host).initializedComponentCount.incrementAndGet();
                registeredIdentity.initialized = true;
                AdServicesHelper adServices = new AdServicesHelper(host);
                adServices.registerComponent();
                host.adServices = adServices;
                if (adServices.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                adServices.onInitialize();
                ((MeasurementHost) adServices.host).initializedComponentCount.incrementAndGet();
                adServices.initialized = true;
                MeasurementLogger logger = host.logger;
                MeasurementHost.ensureInitialized(logger);
                // The version logged here is a fixed constant, not read from the package.
                config.checkVersion();
                Long version = 130000L;
                LogChannel info = logger.info;
                info.logValue(version, "App measurement initialized, version");
                MeasurementHost.ensureInitialized(logger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String packageName = identity.getPackageName();
                boolean debugApp = utils.isDebugApp(packageName, config.debugApp);
                MeasurementHost.ensureInitialized(logger);
                info.log(debugApp ? "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none."
                        : "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                        .concat(String.valueOf(packageName)));
                MeasurementHost.ensureInitialized(logger);
                LogChannel debug = logger.debug;
                debug.log("Debug-level message logging enabled");
                // If the expected count is 5 but only 4 components bumped the counter, both
                // numbers are logged as an error; startup still continues.
                int expectedCount = host.expectedComponentCount;
                AtomicInteger initializedCount = host.initializedComponentCount;
                int currentCount = initializedCount.get();
                LogChannel error = logger.error;
                if (expectedCount != currentCount) {
                    MeasurementHost.ensureInitialized(logger);
                    error.logValues(host.expectedComponentCount, "Not all components initialized", initializedCount.get());
                }
                host.started = true;
                WorkerScheduler workerScheduler = host.scheduler;
                MeasurementHost.ensureInitialized(workerScheduler);
                workerScheduler.checkOnWorkerThread();
                MeasurementHost.ensureRegistered(host.adServices);
                int availability = host.adServices.getAvailability();
                FlagsInitializer.initialize();
                boolean triggerUrisEnabled = config.isEnabled(null, FeatureFlags.TRIGGER_URIS);
                // Availability value 2 is the only one treated as AdServices available here. When
                // the trigger-URI flag is on, an AdServices version of 1 also triggers the
                // receiver registration.
                boolean adServicesAvailable = availability == 2;
                // The app receiver is registered when AdServices is available or the trigger API reports version 1.
                boolean registerReceiver = adServicesAvailable;
                if (triggerUrisEnabled) {
                    utils.checkOnWorkerThread();
                    if (utils.getAdServicesVersion() == 1L) {
                        registerReceiver = true;
                    }
                }
                // The receiver listens for both trigger and batch actions. The AdServices
                // registration delay is scheduled only on the availability path, not when only the
                // version check matched.
                if (registerReceiver) {
                    utils.checkOnWorkerThread();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                    filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    EventReceiver receiver = new EventReceiver(9, utilsHost, false);
                    ReceiverCompat.registerReceiver(utilsHost.context, receiver, filter);
                    MeasurementLogger utilsLogger = utilsHost.logger;
                    MeasurementHost.ensureInitialized(utilsLogger);
                    utilsLogger.debug.log("Registered app receiver");
                    if (adServicesAvailable) {
                        MeasurementHost.ensureRegistered(host.adServices);
                        host.adServices.scheduleRegistration((Long) FeatureFlags.ADSERVICES_REGISTRATION_DELAY.get(null));
                    }
                }
                // Starts from the stored consent state and may replace it with manifest defaults.
                ConsentState consentState = preferences.getConsentState();
                ConsentStatus adStorage = config.getManifestConsent("google_analytics_default_allow_ad_storage", false);
                ConsentStatus analyticsStorage = config.getManifestConsent("google_analytics_default_allow_analytics_storage", false);
                ConsentStatus uninitialized = ConsentStatus.UNINITIALIZED;
                ConsentType analyticsType = ConsentType.ANALYTICS_STORAGE;
                ConsentController consentController = host.consentController;
                ConsentState manifestConsent;
                // Manifest defaults apply when at least one of the two storage values is set and
                // source -10 may override the stored consent_source. A missing key is read as 100.
                if ((adStorage != uninitialized || analyticsStorage != uninitialized)
                        && ConsentState.canOverride(-10, preferences.getPreferences().getInt("consent_source", 100))) {
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_STORAGE, adStorage);
                    map.put(analyticsType, analyticsStorage);
                    manifestConsent = new ConsentState(map, -10);
                } else if (!TextUtils.isEmpty(host.getAppIdentity().getGmpAppId())) {
                    int source = consentState.source;
                    if (source != 0 && source != 30 && source != 10 && source != 40) {
                        manifestConsent = null;
                    } else {
                        MeasurementHost.ensureActive(consentController);
                        consentController.setConsent(new ConsentState(-10), false);
                        manifestConsent = null;
                    }
                } else {
                    manifestConsent = null;
                }
                // Accepted manifest consent is both saved and used as the state applied below.
                if (manifestConsent != null) {
                    MeasurementHost.ensureActive(consentController);
                    consentController.setConsent(manifestConsent, true);
                    consentState = manifestConsent;
                }
                // applyConsent always runs, with either the stored state or the manifest state.
                MeasurementHost.ensureActive(consentController);
                consentController.applyConsent(consentState);
                preferences.checkOnWorkerThread();
                // The stored DMA settings are parsed only for their source, which decides whether
                // manifest or bundle DMA values may override them.
                int dmaSource = DmaConsent.parse(preferences.getPreferences().getString("dma_consent_settings", null)).source;
                ConsentStatus adPersonalization = config.getManifestConsent("google_analytics_default_allow_ad_personalization_signals", true);
                LogChannel verbose = logger.verbose;
                if (adPersonalization != uninitialized) {
                    MeasurementHost.ensureInitialized(logger);
                    verbose.logValue(adPersonalization, "Default ad personalization consent from Manifest");
                }
                ConsentStatus adUserData = config.getManifestConsent("google_analytics_default_allow_ad_user_data", true);
                // A manifest ad_user_data value wins when source -10 may override the stored DMA
                // source.
                if (adUserData != uninitialized && ConsentState.canOverride(-10, dmaSource)) {
                    MeasurementHost.ensureActive(consentController);
                    EnumMap map = new EnumMap<>(ConsentType.class);
                    map.put(ConsentType.AD_USER_DATA, adUserData);
                    DmaConsent dmaConsent = new DmaConsent(map, -10, null, null);
                    consentController.setDmaConsent(dmaConsent, true);
                } else if (TextUtils.isEmpty(host.getAppIdentity().getGmpAppId()) || dmaSource != 0 && dmaSource != 30) {
                    if (TextUtils.isEmpty(host.getAppIdentity().getGmpAppId())) {
                        InitArgs args = params.initArgs;
                        if (args != null) {
                            Bundle bundle = args.bundle;
                            if (bundle != null && ConsentState.canOverride(30, dmaSource)) {
                                DmaConsent dmaConsent = DmaConsent.fromBundle(30, bundle);
                                // Applied only when the bundle sets at least one consent value.
                                boolean hasExplicitValue = false;
                                Iterator iterator = dmaConsent.consents.values().iterator();
                                while (iterator.hasNext()) {
                                    if ((ConsentStatus) iterator.next() != uninitialized) {
                                        hasExplicitValue = true;
                                        break;
                                    }
                                }
                                if (hasExplicitValue) {
                                    MeasurementHost.ensureActive(consentController);
                                    consentController.setDmaConsent(dmaConsent, true);
                                }
                            }
                        }
                    }
                } else {
                    // With a GMP App Id and a stored DMA source of 0 or 30, DMA consent is reset
                    // to an empty source -10 value.
                    MeasurementHost.ensureActive(consentController);
                    DmaConsent dmaConsent = new DmaConsent((Boolean) null, -10, null, null);
                    consentController.setDmaConsent(dmaConsent, true);
                }
                Boolean tcfEnabled = config.getManifestFlag("google_analytics_tcf_data_enabled");
                MeasurementHost consentHost = (MeasurementHost) consentController.host;
                // A missing manifest flag counts as enabled, so the TCF listener is registered
                // unless the flag is explicitly false.
                if (tcfEnabled == null || tcfEnabled) {
                    MeasurementHost.ensureInitialized(logger);
                    debug.log("TCF client enabled.");
                    MeasurementHost.ensureActive(consentController);
                    consentController.checkOnWorkerThread();
                    MeasurementLogger consentLogger = consentHost.logger;
                    MeasurementHost.ensureInitialized(consentLogger);
                    consentLogger.debug.log("Register tcfPrefChangeListener.");
                    // The delayed task and listener are created once per controller and reused if
                    // startup registers the listener again.
                    if (consentController.tcfListener == null) {
                        consentController.tcfTask = new DelayedTask(consentController, consentHost, 2);
                        consentController.tcfListener = new TcfPreferenceListener(consentController);
                    }
                    MeasurementPreferences consentPreferences = consentHost.preferences;
                    MeasurementHost.ensureNotNull(consentPreferences);
                    consentPreferences.getDefaultSharedPreferences().registerOnSharedPreferenceChangeListener(consentController.tcfListener);
                    MeasurementHost.ensureActive(consentController);
                    consentController.updateTcfConsent();
                }
                // First open time is written only when none is stored (value 0); later starts keep
                // the original.
                LongPreference firstOpenTime = preferences.firstOpenTime;
                long storedFirstOpen = firstOpenTime.get();
                long initTime = host.initTime;
                if (storedFirstOpen == 0L) {
                    MeasurementHost.ensureInitialized(logger);
                    verbose.logValue(initTime, "Persisting first open");
                    firstOpenTime.set(initTime);
                }
                MeasurementHost.ensureActive(consentController);
                ServerSideState serverSideState = consentController.serverSideState;
                // A server-side URL is cleared only when the server-side state is both active and
                // expired.
                if (serverSideState.isActive() && serverSideState.isExpired()) {
                    MeasurementPreferences statePreferences = serverSideState.host.preferences;
                    MeasurementHost.ensureNotNull(statePreferences);
                    statePreferences.serverSideUrl.set(null);
                }
                // When uploading isn't possible but measurement is enabled, each missing
                // permission and component is logged before the final disabled error. When
                // measurement is disabled too, nothing is logged.
                if (!host.canUpload()) {
                    if (host.isEnabled()) {
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            MeasurementHost.ensureInitialized(logger);
                            error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            MeasurementHost.ensureInitialized(logger);
                            error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context context = host.context;
                        // Receiver and service checks are skipped for instant apps and test
                        // environments.
                        if (!PackageWrappers.forContext(context).isInstantApp() && !config.isTestEnvironment()) {
                            if (!MeasurementUtils.isReceiverEnabled(context)) {
                                MeasurementHost.ensureInitialized(logger);
                                error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!MeasurementUtils.isServiceEnabled(context)) {
                                MeasurementHost.ensureInitialized(logger);
                                error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        MeasurementHost.ensureInitialized(logger);
                        error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    // Everything from here to the trigger scheduling runs only when uploading is
                    // possible.
                    boolean noGmpAppId = TextUtils.isEmpty(host.getAppIdentity().getGmpAppId());
                    StringPreference appInstanceId = preferences.appInstanceId;
                    if (!noGmpAppId) {
                        String gmpAppId = host.getAppIdentity().getGmpAppId();
                        preferences.checkOnWorkerThread();
                        String storedGmpAppId = preferences.getPreferences().getString("gmp_app_id", null);
                        boolean gmpAppIdEmpty = TextUtils.isEmpty(gmpAppId);
                        boolean storedEmpty = TextUtils.isEmpty(storedGmpAppId);
                        // A reset happens only when both the current and the stored GMP App Id are
                        // non-empty and they differ. A first run with nothing stored goes straight
                        // to saving the current id.
                        if (!gmpAppIdEmpty && !storedEmpty) {
                            Preconditions.checkNotNull(gmpAppId);
                            if (!gmpAppId.equals(storedGmpAppId)) {
                                MeasurementHost.ensureInitialized(logger);
                                info.log("Rechecking which service to use due to a GMP App Id change");
                                preferences.checkOnWorkerThread();
                                preferences.checkOnWorkerThread();
                                Boolean measurementEnabled;
                                // measurement_enabled is read before the clear so it survives;
                                // every other key in this preferences file is wiped.
                                if (preferences.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = preferences.getPreferences().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                SharedPreferences.Editor editor = preferences.getPreferences().edit();
                                editor.clear();
                                editor.apply();
                                if (measurementEnabled != null) {
                                    preferences.checkOnWorkerThread();
                                    SharedPreferences.Editor restoreEditor = preferences.getPreferences().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled);
                                    restoreEditor.apply();
                                }
                                // After an App Id change, local data is reset, the service
                                // connection is restarted, first open time moves to this start,
                                // and the stored app instance id is cleared.
                                host.getLocalStore().resetData();
                                host.serviceClient.disconnect();
                                host.serviceClient.connect();
                                firstOpenTime.set(initTime);
                                appInstanceId.set(null);
                            }
                        }
                        // The current GMP App Id is saved on every start that has one, so the next
                        // start compares against it.
                        String currentGmpAppId = host.getAppIdentity().getGmpAppId();
                        preferences.checkOnWorkerThread();
                        SharedPreferences.Editor editor = preferences.getPreferences().edit();
                        editor.putString("gmp_app_id", currentGmpAppId);
                        editor.apply();
                    }
                    // Without analytics storage consent, the stored app instance id is cleared
                    // before it is copied to the controller, so the controller receives null.
                    if (!preferences.getConsentState().isGranted(analyticsType)) {
                        appInstanceId.set(null);
                    }
                    MeasurementHost.ensureActive(consentController);
                    String cachedId = appInstanceId.get();
                    consentController.cachedAppInstanceId.set(cachedId);
                    // loadClass is only a presence check. When the class is absent and rollouts
                    // are stored, a warning is logged and the rollouts are cleared.
                    try {
                        utilsHost.context.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                    } catch (ClassNotFoundException classNotFoundException) {
                        StringPreference activeRollouts = preferences.activeRollouts;
                        if (!TextUtils.isEmpty(activeRollouts.get())) {
                            MeasurementHost.ensureInitialized(logger);
                            logger.warning.log("Remote config removed with active feature rollouts");
                            activeRollouts.set(null);
                        }
                    }
                    if (!TextUtils.isEmpty(host.getAppIdentity().getGmpAppId())) {
                        boolean enabled = host.isEnabled();
                        SharedPreferences cachedPreferences = preferences.cachedPreferences;
                        // Deferred collection is set to the opposite of enabled only when neither
                        // a stored value nor a config value exists yet.
                        if ((cachedPreferences == null ? true : !cachedPreferences.contains("deferred_analytics_collection"))
                                && !config.isDeferredCollectionSet()) {
                            preferences.setDeferredCollection(!enabled);
                        }
                        if (enabled) {
                            MeasurementHost.ensureActive(consentController);
                            consentController.onCollectionEnabled();
                        }
                        // With a GMP App Id, the session tracker starts, and the remote service is
                        // asked for the app instance id and given the stored default event
                        // parameters.
                        SessionManager sessionManager = host.sessionManager;
                        MeasurementHost.ensureActive(sessionManager);
                        sessionManager.tracker.start();
                        host.getRemoteService().fetchAppInstanceId(new AtomicReference<>());
                        host.getRemoteService().sendDefaultEventParameters(preferences.defaultEventParameters.get());
                    }
                }
                FlagsInitializer.initialize();
                if (config.isEnabled(null, FeatureFlags.TRIGGER_URIS)) {
                    utils.checkOnWorkerThread();
                    if (utils.getAdServicesVersion() == 1L) {
                        // The target time is the flag's seconds times 1000 plus up to 4999 random
                        // ms. With 30 s and random 2000 the target is 32000. At 10000 ms of uptime
                        // the delay is 22000; after an hour of uptime it is floored to 500.
                        long fetchTime = ((Integer) FeatureFlags.TRIGGER_BOOT_DELAY_SECONDS.get(null)).intValue() * 1000L
                                + new Random().nextInt(5000);
                        long delay = Math.max(500L, fetchTime - SystemClock.elapsedRealtime());
                        if (delay > 500L) {
                            MeasurementHost.ensureInitialized(logger);
                            verbose.logValue(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis");
                        }
                        MeasurementHost.ensureActive(consentController);
                        consentController.checkOnWorkerThread();
                        // The trigger URI task is created once per controller and rescheduled with
                        // the new delay on later starts.
                        if (consentController.triggerUriTask == null) {
                            consentController.triggerUriTask = new DelayedTask(consentController, consentHost, 0);
                        }
                        consentController.triggerUriTask.schedule(delay);
                    }
                }
                // Set last, so it records that every step of startup above was reached.
                preferences.startupComplete.set(true);
                return;
            }
            // Kind 7. After the engine check, a null property value removes the conditional
            // property and a non-null value sets it. Both need app metadata for the app id, and
            // null metadata skips the change silently.
            case 7: {
                MeasurementBinder binder = (MeasurementBinder) this.target;
                binder.engine.checkInitialized();
                ConditionalProperty property = (ConditionalProperty) this.payload;
                Object value = property.value.get();
                MeasurementEngine engine = binder.engine;
                if (value == null) {
                    String appId = property.appId;
                    Preconditions.checkNotNull(appId);
                    AppMetadata metadata = engine.createAppMetadata(appId);
                    if (metadata != null) {
                        engine.removeConditionalProperty(property, metadata);
                    }
                } else {
                    String appId = property.appId;
                    Preconditions.checkNotNull(appId);
                    AppMetadata metadata = engine.createAppMetadata(appId);
                    if (metadata != null) {
                        engine.setConditionalProperty(property, metadata);
                    }
                }
                return;
            }
            // Kind 8. Works out a session id and replies to the receiver: a Long through the
            // utilities, or a null Bundle when there is no id.
            case 8: {
                ConsentController controller = (ConsentController) this.target;
                SessionManager sessionManager = ((MeasurementHost) controller.host).sessionManager;
                MeasurementHost.ensureActive(sessionManager);
                MeasurementHost sessionHost = (MeasurementHost) sessionManager.host;
                MeasurementPreferences preferences = sessionHost.preferences;
                MeasurementHost.ensureNotNull(preferences);
                Long sessionId;
                // Without analytics storage consent no id is read, and the denial is logged.
                if (!preferences.getConsentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    MeasurementLogger logger = sessionHost.logger;
                    MeasurementHost.ensureInitialized(logger);
                    logger.notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    MeasurementPreferences sessionPreferences = sessionHost.preferences;
                    MeasurementHost.ensureNotNull(sessionPreferences);
                    // An expired session, or a stored id of 0, also yields null, so 0 is never
                    // sent as an id.
                    if (!sessionPreferences.isSessionExpired(System.currentTimeMillis())) {
                        LongPreference storedSessionId = sessionPreferences.sessionId;
                        if (storedSessionId.get() != 0L) {
                            sessionId = storedSessionId.get();
                        } else {
                            sessionId = null;
                        }
                    } else {
                        sessionId = null;
                    }
                }
                MeasurementHost controllerHost = (MeasurementHost) controller.host;
                IBundleReceiver receiver = (IBundleReceiver) this.payload;
                if (sessionId != null) {
                    MeasurementUtils utils = controllerHost.utils;
                    MeasurementHost.ensureNotNull(utils);
                    utils.sendLong(receiver, sessionId);
                } else {
                    // A RemoteException from the null reply is logged rather than thrown.
                    try {
                        receiver.send(null);
                    } catch (RemoteException remoteException) {
                        MeasurementLogger logger = controllerHost.logger;
                        MeasurementHost.ensureInitialized(logger);
                        logger.error.logValue(remoteException, "getSessionId failed with exception");
                    }
                }
                return;
            }
            // Kind 9: the Boolean payload goes to setMeasurementEnabled with the second argument
            // true.
            case 9:
                ((ConsentController) this.target).setMeasurementEnabled((Boolean) this.payload, true);
                return;
            // Kind 10. Saves the proposed DMA consent only if its source may override the stored
            // source, then pushes it to the service.
            case 10: {
                ConsentController controller = (ConsentController) this.target;
                MeasurementHost host = (MeasurementHost) controller.host;
                MeasurementPreferences preferences = host.preferences;
                MeasurementHost.ensureNotNull(preferences);
                preferences.checkOnWorkerThread();
                preferences.checkOnWorkerThread();
                DmaConsent stored = DmaConsent.parse(preferences.getPreferences().getString("dma_consent_settings", null));
                DmaConsent proposed = (DmaConsent) this.payload;
                // canOverride takes the proposed source first and the stored source second, the
                // same order used elsewhere in startup.
                boolean accepted = ConsentState.canOverride(proposed.source, stored.source);
                MeasurementLogger logger = host.logger;
                if (accepted) {
                    SharedPreferences.Editor editor = preferences.getPreferences().edit();
                    editor.putString("dma_consent_settings", proposed.serialized);
                    editor.apply();
                    MeasurementHost.ensureInitialized(logger);
                    logger.verbose.logValue(proposed, "Setting DMA consent(FE)");
                    MeasurementHost controllerHost = (MeasurementHost) controller.host;
                    // With the remote service available a kind-1 service call is queued. Otherwise
                    // a consent update with freshly built metadata is queued, but only if the
                    // client can send consent.
                    if (controllerHost.getRemoteService().isRemoteServiceAvailable()) {
                        MeasurementServiceClient client = controllerHost.getRemoteService();
                        client.runOrQueue(new ServiceCallTask(client, 1));
                    } else {
                        MeasurementServiceClient client = controllerHost.getRemoteService();
                        if (client.canSendConsent()) {
                            AppMetadata metadata = client.buildAppMetadata(false);
                            client.runOrQueue(new ConsentUpdateTask(client, metadata));
                        }
                    }
                } else {
                    // A rejected proposal changes nothing; only its source is logged.
                    MeasurementHost.ensureInitialized(logger);
                    logger.info.logValue(proposed.source, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            // Kind 11: the evaluation context goes to the consent controller of the service's
            // host.
            case 11: {
                ConsentController controller = ((AppMeasurementDynamiteService) this.target).host.consentController;
                MeasurementHost.ensureActive(controller);
                controller.registerEvaluationContext((EvaluationContext) this.payload);
                return;
            }
            // Kind 12. Queues new trigger records and processes them, on the worker thread. Before
            // API 30 (Build.VERSION_CODES.R) the records are ignored.
            case 12: {
                ConsentController controller = (ConsentController) this.payload;
                controller.checkOnWorkerThread();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MeasurementPreferences preferences = ((MeasurementHost) controller.host).preferences;
                    MeasurementHost.ensureNotNull(preferences);
                    SparseArray timestamps = preferences.getTriggerTimestamps();
                    for (TriggerRecord record : (List<TriggerRecord>) this.target) {
                        int id = record.id;
                        // A record is skipped when a timestamp is stored for its id at or after
                        // the record's own. With a stored 100, a record at 100 is skipped and one
                        // at 101 is queued.
                        if (timestamps.contains(id) && (Long) timestamps.get(id) >= record.timestamp) {
                            continue;
                        }
                        controller.pendingTriggers().add(record);
                    }
                    // processTriggers runs even when every record was skipped.
                    controller.processTriggers();
                }
                return;
            }
            // Kind 13. Stores the string in target as the identity's tracked id and calls
            // onTrackedIdChanged only when an earlier non-null value differs.
            case 13: {
                MeasurementHost host = (MeasurementHost) ((ConsentController) this.payload).host;
                AppIdentity identity = host.getAppIdentity();
                String current = identity.trackedId;
                String value = (String) this.target;
                // Going from null to "x" sets the id without the callback, and going from "x" to
                // "y" fires it. A new value of null after "x" also counts as changed.
                boolean changed = current != null && !current.equals(value);
                identity.trackedId = value;
                if (changed) {
                    host.getAppIdentity().onTrackedIdChanged();
                }
                return;
            }
            // Kind 14. Without a bound service the screen can't be sent, and an error is logged.
            case 14: {
                MeasurementServiceClient client = (MeasurementServiceClient) this.target;
                MeasurementService service = client.service;
                MeasurementHost host = (MeasurementHost) client.host;
                if (service == null) {
                    MeasurementLogger logger = host.logger;
                    MeasurementHost.ensureInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screenInfo = (ScreenInfo) this.payload;
                        // A null screen is sent as id 0 with null name and class, together with
                        // the app's package name.
                        if (screenInfo == null) {
                            service.setCurrentScreen(0L, null, null, host.context.getPackageName());
                        } else {
                            service.setCurrentScreen(screenInfo.screenId, screenInfo.screenName, screenInfo.screenClass,
                                    host.context.getPackageName());
                        }
                        // onServiceCallComplete runs only after a successful call; a
                        // RemoteException is logged instead.
                        client.onServiceCallComplete();
                    } catch (RemoteException remoteException) {
                        MeasurementLogger logger = ((MeasurementHost) client.host).logger;
                        MeasurementHost.ensureInitialized(logger);
                        logger.error.logValue(remoteException, "Failed to send current screen to the service");
                    }
                }
                return;
            }
            // Kind 15: forwards the disconnected component to the connection's client.
            case 15:
                ((MeasurementServiceClient) ((MeasurementServiceConnection) this.target).client)
                        .onServiceDisconnected((ComponentName) this.payload);
                return;
            // Kind 16. The bound service is always dropped first. Error code 7777 schedules a
            // reconnect, and any other code goes to the client's failure handling.
            case 16: {
                MeasurementServiceClient client = (MeasurementServiceClient) ((MeasurementServiceConnection) this.target).client;
                client.service = null;
                if (((ConnectionStatus) this.payload).errorCode == 7777) {
                    // A single-thread scheduled executor is created the first time a reconnect is
                    // needed and reused afterwards. The delay in milliseconds comes from a flag.
                    if (client.executor == null) {
                        client.executor = Executors.newScheduledThreadPool(1);
                    }
                    client.executor.schedule(new ReconnectTask(this, 1),
                            ((Long) FeatureFlags.RECONNECT_DELAY.get(null)).longValue(), TimeUnit.MILLISECONDS);
                } else {
                    client.handleConnectionFailure();
                }
                return;
            }
            // Kind 17. Appends the task to the engine's pending list, created on first use, then
            // runs the pending tasks on the worker thread.
            case 17: {
                MeasurementEngine engine = (MeasurementEngine) this.payload;
                engine.checkInitialized();
                engine.scheduler().checkOnWorkerThread();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add((Runnable) this.target);
                engine.runPendingTasks();
                return;
            }
            // Kind 18: logs the finished upload and tells the job service to finish the job
            // parameters held in target.
            case 18: {
                ServiceWrapper wrapper = (ServiceWrapper) this.payload;
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobCallback) wrapper.service).finishJob((JobParameters) this.target);
                return;
            }
            // Kind 19. Runs the task in target; the finally block makes the serial executor
            // schedule its next task even when this one throws.
            case 19:
                try {
                    ((Runnable) this.target).run();
                } finally {
                    // scheduleNext runs under the executor's lock, so the hand-off can't race with
                    // other code locked on the same object.
                    synchronized (((SerialExecutor) this.payload).lock) {
                        ((SerialExecutor) this.payload).scheduleNext();
                    }
                }
                return;
            // Kind 20. Takes the ForegroundInfo from the payload future and starts a foreground
            // update on the updater's executor, unless the work's future was already cancelled.
            case 20: {
                ForegroundWorkRunnable workRunnable = (ForegroundWorkRunnable) this.target;
                if (!(workRunnable.future.value instanceof Cancellation)) {
                    try {
                        // get() blocks until the payload future completes, and its failures are
                        // caught below.
                        ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) this.payload).get();
                        // A worker marked important must supply ForegroundInfo; null becomes an
                        // IllegalStateException that fails the work's future.
                        if (foregroundInfo == null) {
                            String message = "Worker was marked important (" + workRunnable.workSpec.workerClassName
                                    + ") but did not provide ForegroundInfo";
                            throw new IllegalStateException(message);
                        }
                        androidx.work.Logger.get().debug(ForegroundWorkRunnable.TAG,
                                "Updating notification for " + workRunnable.workSpec.workerClassName);
                        SettableFuture future = workRunnable.future;
                        ForegroundUpdaterImpl updater = (ForegroundUpdaterImpl) workRunnable.updater;
                        Context context = workRunnable.context;
                        UUID id = workRunnable.worker.getId();
                        // The work's future is tied to the update future, so it settles when the
                        // update task settles it.
                        SettableFuture updateFuture = new SettableFuture();
                        ForegroundUpdate update = new ForegroundUpdate(updater, updateFuture, id, foregroundInfo, context, 5);
                        updater.taskExecutor.execute(update);
                        future.setFuture(updateFuture);
                    } catch (Throwable throwable) {
                        // Any throwable here, including the null check above, fails the work's
                        // future instead of escaping run().
                        workRunnable.future.setException(throwable);
                    }
                }
                return;
            }
            // Kind 21. A cancelled antecedent cancels the result; otherwise the continuation's
            // plain return value becomes the result, using the same exception unwrapping as
            // applyContinuation.
            case 21:
                if (((TaskSource) this.payload).canceled) {
                    ((ContinuationBridge) this.target).result.trySetCanceled();
                } else {
                    ContinuationBridge continuationBridge = (ContinuationBridge) this.target;
                    Object result;
                    try {
                        result = continuationBridge.continuation.then((Task) this.payload);
                    } catch (TaskException taskException) {
                        if (taskException.getCause() instanceof Exception) {
                            continuationBridge.result.setException((Exception) taskException.getCause());
                            return;
                        }
                        continuationBridge.result.setException(taskException);
                        return;
                    } catch (Exception exception) {
                        continuationBridge.result.setException(exception);
                        return;
                    }
                    continuationBridge.result.setResult(result);
                }
                return;
            // Kinds 22 to 27 delegate to the private helpers above, which cover task
            // continuations, listener callbacks and callables.
            case 22:
                this.applyContinuation();
                return;
            case 23:
                this.notifySuccess();
                return;
            case 24:
                this.notifyFailure();
                return;
            case 25:
                this.notifyResultValue();
                return;
            case 26:
                this.chainContinuation();
                return;
            case 27:
                this.invokeCallable();
                return;
            default: {
                // Runs queued tasks and hands itself back to the dispatcher after 16 in a row.
                int runCount = 0;
                BoundedDispatcher boundedDispatcher;
                TaskDispatcher dispatcher;
                while (true) {
                    // Each task's throwable goes to the coroutine exception handler, so one
                    // failing task doesn't stop the loop.
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable throwable) {
                        ExceptionHandlers.handleException(EmptyCoroutineContext.INSTANCE, throwable);
                    }
                    boundedDispatcher = (BoundedDispatcher) this.target;
                    // A null next task means the queue is empty and the loop ends, with no
                    // re-dispatch.
                    Runnable next = boundedDispatcher.nextTask();
                    if (next == null) {
                        return;
                    }
                    this.payload = next;
                    // The next task is already in payload before the count is checked. With 20
                    // queued, 16 run, then the 17th waits in payload for the re-dispatched run.
                    // runCount keeps climbing, so each later pass checks again.
                    if (++runCount < 16) {
                        continue;
                    }
                    dispatcher = boundedDispatcher.dispatcher;
                    if (dispatcher.isDispatchNeeded()) {
                        break;
                    }
                }
                // The same instance is handed back, so the re-dispatched run continues with the
                // task left in payload.
                dispatcher.dispatch(boundedDispatcher, this);
                return;
            }
        }
    }
}
