/*
 * Builds the app's dependency component from a Context and reports device orientation as a numeric
 * code. It also reads and writes string settings in private SharedPreferences, and picks a
 * MediaCodec adapter implementation by platform level. The context field is shared by every method
 * and must be set, through the constructor or directly, before use. buildComponent checks for this
 * itself, but the orientation and settings methods do not. Settings reads fall back to per-key
 * defaults, two of which are computed from the app's label and version. Writes are forwarded to
 * the DataCollector as a task and persisted only if the key's validator accepts them.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import app.analytics.CommandTask;
import app.analytics.ConfigStore;
import app.analytics.DataCollector;

import appinfo.AppInfo;

import backend.InstanceFactory;
import backend.LazyProvider;

import checks.Guard;

import codec.AdapterFactory;
import codec.AdapterRequest;
import codec.AsynchronousAdapterFactory;
import codec.MediaAdapter;
import codec.TrackCallback;

import common.BuildInfo;
import common.Checks;

import decoder.DefaultAdapterFactory;

import errors.InvalidModuleException;

import factory.ContextProvider;
import factory.ServiceProvider;

import inject.ProviderRef;

import logging.DebugLog;

import provider.Providers;

import runtime.AppComponent;
import runtime.ContextModule;
import runtime.ProviderFactory;

import scheduler.RuntimeProvider;

import app.analytics.ConfigKey;

import tracks.TrackTypes;

import java.io.IOException;

public final class AppConfigModule implements AdapterFactory {
    /**
     * Left null by the no-argument constructor; buildComponent refuses to run without it, and the
     * orientation and settings methods dereference it directly.
     */
    public Context context;
    public AppComponent buildComponent() {
        if (this.context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        } else {
            AppComponent appComponent = new AppComponent();
            appComponent.contextModule = Providers.memoize(ContextModule.INSTANCE);
            appComponent.contextProvider = new ContextProvider(this.context, 2);
            // contextProvider is created first because nearly every later provider wraps it, and
            // each provider is built before any constructor that takes it as an argument.
            ProviderRef lazyRef = Providers.memoize(new LazyProvider(appComponent.contextProvider, new InstanceFactory(appComponent.contextProvider, 0)));
            appComponent.lazyProvider = lazyRef;
            appComponent.diskCacheFactory = new InstanceFactory(appComponent.contextProvider, 1);
            appComponent.diskCacheRef = Providers.memoize(new ContextProvider(appComponent.contextProvider, 1));
            appComponent.uploadAdapterFactory = Providers.memoize(new ProviderFactory(appComponent.diskCacheFactory, appComponent.diskCacheRef));
            ContextProvider uploadService = new ContextProvider();
            ServiceProvider serviceProvider = new ServiceProvider(appComponent.contextProvider, appComponent.uploadAdapterFactory, uploadService);
            // runtimeFactory, uploadAdapter and downloadAdapter are not stored on the component;
            // they are reachable only through the configProvider built from them.
            ProviderFactory runtimeFactory = new ProviderFactory(appComponent.contextModule, lazyRef, serviceProvider, appComponent.uploadAdapterFactory, appComponent.uploadAdapterFactory);
            RuntimeProvider uploadAdapter = new RuntimeProvider(appComponent.contextProvider, lazyRef, appComponent.uploadAdapterFactory, serviceProvider, appComponent.contextModule, appComponent.uploadAdapterFactory, appComponent.uploadAdapterFactory);
            ServiceProvider downloadAdapter = new ServiceProvider(appComponent.contextModule, appComponent.uploadAdapterFactory, serviceProvider, appComponent.uploadAdapterFactory);
            appComponent.configProvider = Providers.memoize(new ProviderFactory(runtimeFactory, uploadAdapter, downloadAdapter));
            return appComponent;
        }
    }

    // Codes: 1/2 portrait, 3/4 landscape (natural or turned rotation), 5 anything else.
    public int getDeviceOrientation() {
        // The starting value 1 is kept for portrait at ROTATION_0 or ROTATION_90.
        int result = 1;
        WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
        android.view.Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();
        int orientation = this.context.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result = 3;
                // In landscape, ROTATION_90 keeps 3 while ROTATION_180 or ROTATION_270 gives 4.
                if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90) {
                    result = 4;
                }
                return result;
            }
            // Reached for any configuration orientation other than portrait or landscape, such as
            // ORIENTATION_UNDEFINED.
            return 5;
        }
        // For example, portrait at ROTATION_180 gives 2.
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90) {
            result = 2;
        }
        return result;
    }

    public String getConfigValue(ConfigKey configKey) {
        String value;
        String defaultValue;
        if (!TextUtils.isEmpty("ORACORE") && "ORACORE".matches("^[a-zA-Z0-9]*$")) {
            if (configKey != null) {
                // A stored preference always wins over a default, even when the stored string is
                // empty.
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("ORACORE", Context.MODE_PRIVATE);
                if (sharedPreferences.contains(configKey.key)) {
                    return sharedPreferences.getString(configKey.key, "");
                }
                Context context = this.context;
                // Locking on the key object serialises the default computation and the write to
                // configKey.defaultValue when callers ask for the same key concurrently.
                synchronized (configKey) {
                    if (configKey.key.equals("ora_dc_app_name")) {
                        try {
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            // The package manager label is tried only when the label resource
                            // resolves to an empty string; any RuntimeException during lookup
                            // yields an empty default instead.
                            defaultValue = context.getString(applicationInfo.labelRes);
                            if (TextUtils.isEmpty(defaultValue)) {
                                defaultValue = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                            }
                        } catch (RuntimeException e) {
                            Log.e("ORABaseConfigSettings", "RuntimeException determining application name", e);
                            defaultValue = "";
                        }
                        configKey.defaultValue = defaultValue;
                    } else if (configKey.key.equals("ora_dc_app_version")) {
                        try {
                            defaultValue = AppInfo.versionName(context);
                        } catch (RuntimeException e) {
                            Log.e("ORABaseConfigSettings", "RuntimeException determining application version from label resource", e);
                            defaultValue = "";
                        }
                        configKey.defaultValue = defaultValue;
                    }
                    // Other keys return their preset default unchanged, while the two computed
                    // keys are recomputed on every call that finds no stored preference.
                    value = configKey.defaultValue;
                }
                return value;
            }
            // A null key is rejected only after the module ID check has passed.
            throw new NullPointerException("Key can't be null");
        }
        throw new InvalidModuleException("[Invalid Module ID Exception] Invalid Module ID");
    }

    public boolean setConfigValue(ConfigKey configKey, String value) {
        // The setting task is queued before validation, so it is submitted even when this method
        // later returns false.
        DataCollector collector = DataCollector.getInstance();
        String key = configKey.key;
        ConfigKey existing = ConfigKey.findByKey(key);
        if (existing != null) {
            existing.validator.isValid(value);
        }

        // Assumes collector.config is a ConfigStore; any other type fails here with
        // ClassCastException.
        ConfigStore configStore = (ConfigStore) collector.config;
        CommandTask task = new CommandTask();
        task.configStore = configStore;
        task.name = key;
        task.value = value;
        task.command = "setConfigSetting";
        collector.submitTask(task);
        if (TextUtils.isEmpty("ORACORE") || !"ORACORE".matches("^[a-zA-Z0-9]*$")) {
            throw new InvalidModuleException("[Invalid Module ID Exception] Invalid Module ID");
        } else if (configKey.validator.isValid(value)) {
            SharedPreferences.Editor edit = this.context.getSharedPreferences("ORACORE", Context.MODE_PRIVATE).edit();
            edit.putString(configKey.key, value);
            edit.apply();
        } else {
            DebugLog.d("ORABaseDataContainer", "**************************************************");
            DebugLog.d("ORABaseDataContainer", "Invalid value for key " + configKey.key);
            DebugLog.d("ORABaseDataContainer", "***************************************************");
            // An invalid value leaves the stored preference untouched.
            return false;
        }
        return true;
    }

    @Override
    public MediaAdapter createAdapter(AdapterRequest adapterRequest) throws IOException {
        // Asynchronous adapters are used from API 31 (S), or from API 28 (P) when a context is set
        // and the device reports the named TV-screen feature. For example, API 30 without that
        // feature, or any level below 23, takes the default branch.
        if (BuildInfo.sdkInt >= Build.VERSION_CODES.M && (BuildInfo.sdkInt >= Build.VERSION_CODES.S || (this.context != null && BuildInfo.sdkInt >= Build.VERSION_CODES.P && this.context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")))) {
            int trackType = TrackTypes.getTrackType(adapterRequest.format.sampleType);
            Checks.info("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + BuildInfo.toTrackTypeName(trackType));
            // The two TrackCallback instances feed the callback and queueing thread suppliers,
            // both keyed by the request's track type.
            TrackCallback callbackThreadSupplier = new TrackCallback(trackType, 0);
            TrackCallback queueingThreadSupplier = new TrackCallback(trackType, 1);
            AsynchronousAdapterFactory factory = new AsynchronousAdapterFactory();
            factory.callbackThreadSupplier = callbackThreadSupplier;
            factory.queueingThreadSupplier = queueingThreadSupplier;
            factory.asyncCryptoFlagEnabled = true;
            return factory.createAdapter(adapterRequest);
        } else {
            // Every other case uses DefaultAdapterFactory, and an IOException from either factory
            // propagates to the caller.
            return new DefaultAdapterFactory(29).createAdapter(adapterRequest);
        }
    }

    public AppConfigModule() {
    }

    /**
     * Supplies the context that all instance methods share.
     */
    public AppConfigModule(Context context) {
        this.context = context;
    }
}
