// Stand-in for Firebase Analytics' measurement host (components, logger, scheduler, config).
package measurement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppMeasurementService implements SchedulerProvider {
    public final Context context;
    public final long initTime = System.currentTimeMillis();
    public final WorkerScheduler scheduler = new WorkerScheduler();
    public final MeasurementLogger logger = new MeasurementLogger();
    public final MeasurementConfig config;
    public final AtomicInteger initializedComponentCount = new AtomicInteger();
    public int expectedComponentCount;
    public boolean started;
    public DeviceState deviceState;
    public AppIdentity appIdentity;
    public EnvironmentInfo environmentInfo;
    public MeasurementServiceClient serviceClient;
    public AdServicesHelper adServices;
    public final MeasurementUtils utils;
    public final MeasurementPreferences preferences;
    public final ConsentController consentController;
    public final SessionManager sessionManager;
    public final LocalStore localStore = new LocalStore();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike Firebase's host, this constructor creates only four components; appIdentity,
     * serviceClient and adServices stay null until assigned, so their getters throw.
     */
    public AppMeasurementService(Context context) {
        this.context = context;
        this.config = new MeasurementConfig(context);
        utils = new MeasurementUtils(this);
        utils.registerComponent();
        preferences = new MeasurementPreferences(this);
        preferences.registerComponent();
        consentController = new ConsentController(this);
        consentController.registerComponent();
        consentController.initialize();
        sessionManager = new SessionManager(this);
        sessionManager.registerComponent();
        sessionManager.initialize();
    }

    public static void ensureInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public static void ensureRegistered(MeasurementComponent component) {
        ensureInitialized(component);
    }

    public static void ensureActive(MeasurementComponent component) {
        ensureInitialized(component);
        if (!component.initialized) throw new IllegalStateException("Component not initialized: " + component.getClass());
    }

    public static void ensureNotNull(Object component) {
        ensureInitialized(component);
    }

    public AppIdentity getAppIdentity() {
        ensureActive(appIdentity);
        return appIdentity;
    }

    /** Uploading needs both network permissions and, outside a test environment, the receiver and service. */
    public boolean canUpload() {
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (config.isTestEnvironment()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context));
    }

    public boolean isEnabled() {
        return preferences.getPreferences().getBoolean("measurement_enabled", true);
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    public MeasurementServiceClient getRemoteService() {
        ensureActive(serviceClient);
        return serviceClient;
    }

    @Override
    public void checkReady() {
        ensureInitialized(scheduler);
    }

    @Override
    public WorkerScheduler scheduler() {
        return scheduler;
    }

    /** The main-thread handler delayed tasks are posted on. */
    public Handler mainHandler() {
        return mainHandler;
    }
}
