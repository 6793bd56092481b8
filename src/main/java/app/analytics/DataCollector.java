/*
 * Holds the singleton that wires the analytics parts together. init builds it once from the
 * application context and registers one LifecycleTracker for activity callbacks. The Context
 * constructor applies validated overrides to every ConfigKey, then creates the config store,
 * session tracker, event manager, health status and sender. The sender shares a single-thread
 * scheduled executor with submitTask. The fields are typed Object, and the settings and sending
 * methods cast them to the types that constructor stores. Events reach storage through sendEvents,
 * which queues a PushEventTask, or sendEventsSync, which runs a SendEventTask on the calling
 * thread, after extra and default parameters are added.
 */
package app.analytics;

import app.config.AppConfigModule;
import options.DefaultOptions;
import support.ConfigHolder;
import logging.DebugLog;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Manages the primary components of the data collection solution.
 */
public class DataCollector {

    /**
     * After the Context constructor these are a ConfigStore, a ScheduledExecutorService, an
     * EventManager, an EventSender and a SessionTracker.
     */
    public final Object config, scheduler, eventManager, sender, session;
    /**
     * pendingByType maps each event type name to a list. executor is a single-thread
     * ExecutorService, created lazily by the send methods.
     */
    public Object pendingByType, executor;

    /**
     * The singleton instance, created by {@link #init(Application)}.
     */
    public static DataCollector instance;
    /**
     * Throws IllegalStateException until init has created the instance.
     */
    public static synchronized DataCollector getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Oracle must be initialized "
                    + "with a call to ORABaseDataCollector.setApplication(Application)");
        }

        return instance;
    }

    // Alternate constructor that keeps an account and its scopes in the shared fields.
    public DataCollector(Account account, Set scopes, String clientPackageName, String clientClassName) {
        DefaultOptions defaultOptions = DefaultOptions.INSTANCE;
        this.config = account;
        // A null scope set becomes an empty set. scheduler wraps the passed set, while eventManager
        // holds its own copy.
        this.scheduler = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        Map emptyMap = Collections.emptyMap();
        this.sender = clientPackageName;
        this.session = clientClassName;
        this.pendingByType = defaultOptions;
        HashSet allScopes = new HashSet<>((Collection) this.scheduler);
        Iterator iterator = emptyMap.values().iterator();
        if (iterator.hasNext()) {
            iterator.next();
            throw null;
        }
        this.eventManager = Collections.unmodifiableSet(allScopes);
    }


    /**
     * Creates the tracker on the first call and marks it active. It takes the lock on
     * LifecycleTracker.class as well as this class, and returns the same tracker on every later
     * call.
     */
    public static synchronized LifecycleTracker getLifecycleTracker() {
        LifecycleTracker tracker;
        synchronized (LifecycleTracker.class) {
            if (LifecycleTracker.instance == null) {
                LifecycleTracker newTracker = new LifecycleTracker();
                newTracker.active = true;
                LifecycleTracker.instance = newTracker;
            }
            tracker = LifecycleTracker.instance;
        }
        return tracker;
    }

    public static void init(Application application) {

        /* Create the singleton on the first call */
        final Context context = application.getApplicationContext();
        synchronized (DataCollector.class) {
            // The lock makes concurrent or repeated init calls create the collector only once,
            // from the application context rather than a shorter-lived one.
            if (instance == null) { instance = new DataCollector(context); }
        }

        /* Register a lifecycle tracker as soon as the application is available */
        application.unregisterActivityLifecycleCallbacks(DataCollector.getLifecycleTracker());
        // The line above unregisters the same tracker first, so calling init again leaves it
        // registered once rather than twice.
        application.registerActivityLifecycleCallbacks(DataCollector.getLifecycleTracker());
    }

    /**
     * Creates the instance of the DataCollector.
     */
    @SuppressWarnings({"unchecked"})
    public DataCollector(Context context) {


        // The scheduler has to exist before submitTask, which checks whether it is shut down. The
        // StartupTask runs on that thread, so it may run before or during the rest of this
        // constructor.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        submitTask(new StartupTask(context));

        ConfigStore coreConfig = new ConfigStore(context);
        for(final ConfigKey key :  ConfigKey.values()) {
            final String value = new AppConfigModule(coreConfig.context).getConfigValue(key);
            synchronized (key) {
                // Values the validator rejects are dropped without notice, and the key keeps its
                // default.
                if (key.validator.check(value) == true) {
                    key.overrideValue = value;
                }
            }
        } this.config = coreConfig;



        /* Run the initial setup */
        Initializer.initialize(context);

        /* Create the session handler */
        SessionTracker sessionHandler = new SessionTracker(context,((ConfigStore)config));

        this.session = sessionHandler;

        EventManager eventManager = new EventManager(context,((ConfigStore)config));
        this.eventManager = eventManager;

        /* Create the sender of the stored events */
        HealthStatus connectivityHandler = new HealthStatus(context,((ConfigStore)config));

        // The sender gets the same single-thread scheduler that submitTask uses, so anything it
        // schedules there shares one thread with the submitted tasks.
        EventSender eventSender = new EventSender(((ConfigStore)config),((EventManager)this.eventManager),connectivityHandler,((ScheduledExecutorService)scheduler));
        this.sender = eventSender;


        HashMap eventStorageList = new HashMap();
        List<String> eventTypes = new ArrayList<String>(Arrays.asList("interaction", "screen_view", "custom"));
        // Starts with an empty list for each of "interaction", "screen_view" and "custom". Every
        // PushEventTask receives this same map.
        for(String eventType : eventTypes) { eventStorageList.put(eventType, new ArrayList()); }

        this.pendingByType = eventStorageList;
        // Publishes this store through a static field.
        ConfigHolder.config = ((ConfigStore)config);

        ((EventSender)sender).cachedEnabled = Boolean.FALSE;
    }

    /**
     * Each parameter is added only when absent, so a value the caller supplied is kept. wt.ets
     * gets the current epoch time in milliseconds as a string.
     */
    public static void addDefaultParams(AnalyticsEvent eventData) {
        if (!eventData.containsParam("wt.ets")) {
            eventData.putParam("wt.ets", String.valueOf(System.currentTimeMillis()));
        }
        if (!eventData.containsParam("wt.dl")) {
            eventData.putParam("wt.dl", "61");
        }
    }

    public void addExtraParams(AnalyticsEvent eventData) {
        if (config == null){
            return;
        }
        // The Boolean that getValue returns is turned into a string and parsed back. When it is
        // true the event gets dcsipa=1.
        if (Boolean.parseBoolean(((ConfigStore)config).getValue("ora_dc_mask_ip_enabled").toString())) {
            eventData.putParam("dcsipa", "1");
        }

        // May be null when the EXTRA_PARAMS override is not valid JSON. Extra parameters are added
        // before the defaults in both send methods, so an extra wt.ets or wt.dl is kept.
        HashMap extraParams = (HashMap) ((ConfigStore) config).getValue("ora_dc_extra_params");
        if (extraParams != null && !extraParams.isEmpty()) {
            eventData.putAllParams(extraParams);
        }
    }

    // Method to get config details
    public String getConfigString(String key) {
        String result = null;
        try {
            // String.valueOf turns an unknown key's null into the text "null". The result is null
            // only when getValue throws a RuntimeException.
            result = String.valueOf(((ConfigStore)config).getValue(key));
        } catch (RuntimeException ex) {
            Log.e("ORABaseDataCollector", "RuntimeException to get config value", ex);
        } return result;
    }


    /* Core Extensibility Settings */

    //region Core Extensibility Settings

    public boolean isCxEnabled() {
        // Reads the flag from the "rsys" preferences, and it is true when it has never been
        // stored.
        return ((ConfigStore)config).context.getSharedPreferences("rsys", Context.MODE_PRIVATE).getBoolean("cx_enabled", true);
    }

    /**
     * Once the scheduler is shut down, tasks are dropped without notice. The task must also be a
     * Callable.
     */
    public void submitTask(AnalyticsTask task) {
        if(((ScheduledExecutorService)this.scheduler).isShutdown()) {
            return;
        }

        ((ScheduledExecutorService)this.scheduler).submit((Callable) task);
    }



    public void setCxEnabled(final boolean cxEnabled) {
        SharedPreferences.Editor editor = ((ConfigStore)config).context.getSharedPreferences("rsys", Context.MODE_PRIVATE).edit();
        editor.putBoolean("cx_enabled", cxEnabled);
        // apply writes the preference asynchronously, so the sender is resumed or paused before
        // the write is guaranteed to reach disk.
        editor.apply();
        if(cxEnabled) {
            ((EventSender)sender).resume();
        } else {
            EventSender eventSender = (EventSender) sender;
            eventSender.suspended = true;
            Future pendingSend = eventSender.scheduledTask;
            if (pendingSend != null) {
                // cancel(false) lets a send that is already running finish and stops only a send
                // that has not started yet.
                pendingSend.cancel(false);
            }
            eventSender.sendTask.paused = true;
            DebugLog.log(Log.DEBUG, "ORAEventSender", "EventSender paused");
        }
    }

    //endregion

    /* Core Event Sending */

    //region Core Event Sending

    public void sendEvents(final AnalyticsEvent eventData) {
        addExtraParams(eventData);
        addDefaultParams(eventData);

        ExecutorService cachedExecutor = (ExecutorService)this.executor;
        if(cachedExecutor == null || cachedExecutor.isShutdown()) {
            // Creates a new executor when none exists yet or the cached one has been shut down.
            this.executor = Executors.newSingleThreadExecutor();
        }

        // Processing happens later on the scheduler thread, so this method returns before the
        // event is stored.
        submitTask(
                new PushEventTask(
                        eventData,
                        (ConfigStore)this.config,
                        (SessionTracker)this.session,
                        (EventManager)this.eventManager,
                        (EventSender)this.sender,
                        (ExecutorService)this.executor,
                        (HashMap)this.pendingByType
                )
        );
    }

    public void sendEventsSync(final AnalyticsEvent eventData) {
        addExtraParams(eventData);
        addDefaultParams(eventData);

        ExecutorService cachedExecutor = (ExecutorService)this.executor;
        if(cachedExecutor == null || cachedExecutor.isShutdown()) {
            // Unlike sendEvents, the event is processed on the calling thread before this method
            // returns.
            this.executor = Executors.newSingleThreadExecutor();
        } new SendEventTask(
                eventData,
                (ConfigStore)this.config,
                (SessionTracker)this.session,
                (EventManager)this.eventManager,
                (EventSender)this.sender, true
        ).processEvent();
    }

    //endregion

}
