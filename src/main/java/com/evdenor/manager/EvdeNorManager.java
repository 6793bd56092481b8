/*
 * Single entry point of the push SDK, bound to the application context. The constructor wires the
 * device profiler, user, configuration, request and notification managers and starts the data
 * collector. configure must succeed before registration or unregistration is sent, since both
 * check isConfigured and otherwise do nothing. Declared preference types and their values are kept
 * as JSON strings in the persistence manager; setPreference checks a value against its declared
 * type, stores it and sends the registration again. Every server call goes through post, which
 * wraps a JSON payload into the map the request manager sends.
 */
package com.evdenor.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdenor.manager.exception.ValidationException;
import com.evdenor.manager.preferences.EvdeNorPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsEvent;
import app.analytics.DataCollector;

/** Public facade of the push SDK. */
public class EvdeNorManager {
    public static final String EVDENOR_ENGAGEMENTID_KEY = "evdenor_engagement_id";
    /**
     * Version segment given to composeUrl for every endpoint path.
     */
    private static final String API_VERSION = "v1.0";
    /**
     * Persistence key of a JSON object that maps each declared preference key to its Type name;
     * PREFERENCE_VALUES holds the values set for them.
     */
    private static final String PREFERENCE_TYPES = "preferenceTypes";
    private static final String PREFERENCE_VALUES = "preferenceValues";

    /**
     * Rebuilt whenever sharedInstance sees a different application context.
     */
    private static EvdeNorManager sInstance;

    private final Context mContext;
    private final EvdeNorPersistenceManager mPersistenceManager;
    private final PIOContextProviderListener mRegisterContextProvider;
    /**
     * Its getRequestUrl names the register endpoint, while post puts each request's own URL into
     * the map. Responses are only logged and connectivity changes are ignored.
     */
    private final PIORequestManager mRequestManager = new PIORequestManager() {
        @Override
        public String getRequestUrl() {
            return PIOConfigurationManager.INSTANCE.composeUrl(API_VERSION, "register");
        }

        @Override
        public void onResponse(PIOInternalResponse internalResponse) {
            PIOLogger.v("EvdeNorManager oR " + internalResponse);
        }

        @Override
        public void onConnectivityChanged(boolean online) {
        }
    };

    /**
     * The Application cast on the last line relies on sharedInstance passing the application
     * context. The singleton managers are initialized before the notification manager is
     * registered as an event listener and used as the context provider.
     */
    private EvdeNorManager(Context context) {
        mContext = context;
        mPersistenceManager = new EvdeNorPersistenceManager(context);
        PIODeviceProfiler.INSTANCE.init(context);
        PIOUserManager.INSTANCE.init(context);
        PIOConfigurationManager.INSTANCE.init(context);
        mRequestManager.init(context);
        PIONotificationManager.INSTANCE.init(context);
        mRegisterContextProvider = PIONotificationManager.INSTANCE;
        PIOEventManager.INSTANCE.registerListener(PIONotificationManager.INSTANCE);
        DataCollector.init((Application) context);
    }

    /** The one instance of the application context. */
    public static synchronized EvdeNorManager sharedInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Because the comparison is by identity, a new application context rebuilds the instance
        // and reruns every init.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new EvdeNorManager(appContext);
        }
        return sInstance;
    }

    /** Reads the settings asset; the listener hears the outcome once, on the main thread. */
    public void configure(String assetFileName, final PIOConfigurationListener listener) {
        // A read, parse or validation failure reaches the listener as the error, while null means
        // the configuration was stored.
        Exception error = null;
        try (InputStream in = mContext.getAssets().open(assetFileName)) {
            JSONObject config = new JSONObject(PIORequestManager.read(in));
            // optString gives an empty string for a missing key, so absent and empty credentials
            // fail alike; a missing serverBaseUrl is passed on as empty.
            String apiKey = config.optString("apiKey");
            String accountToken = config.optString("accountToken");
            if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(accountToken)) {
                // Thrown inside the try so that it reaches the same catch as read and parse
                // errors.
                throw new ValidationException("apiKey and accountToken are required in " + assetFileName);
            }
            PIOConfigurationManager.INSTANCE.setConfiguration(apiKey, accountToken,
                    config.optString("serverBaseUrl"));
        } catch (IOException | JSONException | ValidationException e) {
            error = e;
        }
        final Exception result = error;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onSDKConfigured(result);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSDKConfigured(result));
        }
    }

    public String getApiKey() {
        return PIOConfigurationManager.INSTANCE.getApiKey();
    }

    public String getDeviceId() {
        return PIODeviceProfiler.INSTANCE.getUUID();
    }

    /** Registers the device with the server; the two flags are accepted as the app passes them. */
    public void registerApp(boolean flag1, boolean flag2) {
        sendRegistration();
    }

    public void registerUserId(String userId) {
        // The id is stored first so the registration built next carries it.
        PIOUserManager.INSTANCE.setRegisteredUserId(userId);
        sendRegistration();
    }

    public void unregisterDevice() {
        // Before a successful configure nothing is sent and no error is raised.
        if (PIOConfigurationManager.INSTANCE.isConfigured()) {
            post("unregister", devicePayload());
        }
    }

    public void declarePreference(String key, String label, EvdeNorPreference.Type type)
            throws ValidationException {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(label) || type == null) {
            throw new ValidationException("A preference needs a key, a label and a type");
        }
        // The null fallback makes an undeclared key read as null. Declaring again with the same
        // type rewrites the same entry.
        String declared = stored(PREFERENCE_TYPES).optString(key, null);
        if (declared != null && !declared.equals(type.name())) {
            throw new ValidationException("Preference " + key + " is declared as " + declared);
        }
        store(PREFERENCE_TYPES, key, type.name());
    }

    /** Stores a value of a declared preference and sends it to the server with the registration. */
    public void setPreference(String key, Object value) throws ValidationException {
        String declared = stored(PREFERENCE_TYPES).optString(key, null);
        if (declared == null) {
            throw new ValidationException("Preference " + key + " is not declared");
        }
        // Enum valueOf throws IllegalArgumentException if the stored text names no Type constant.
        if (!EvdeNorPreference.Type.valueOf(declared).accepts(value)) {
            throw new ValidationException("Preference " + key + " takes a " + declared + " value");
        }
        // The value is kept even when registration cannot go out yet, so a later registration
        // carries it.
        store(PREFERENCE_VALUES, key, value);
        sendRegistration();
    }

    /** Tells the SDK's event listeners and records the event through the data collector. */
    public void trackEvent(String eventName) {
        // Listeners hear the event first. The collector event then repeats the name in three of
        // its fields.
        PIOEventManager.INSTANCE.trackEvent(new PIOEvent(eventName));
        DataCollector.getInstance().sendEvents(
                new AnalyticsEvent("/custom", eventName, eventName, "custom", "0", eventName, null));
    }

    public void setInAppFetchEnabled(boolean enabled) {
        mPersistenceManager.putBoolean("inAppFetchEnabled", enabled);
    }

    public void setDefaultSmallIcon(int resId) {
        mPersistenceManager.putInt("smallIcon", resId);
    }

    public void setNotificationSmallIconColor(int argb) {
        mPersistenceManager.putInt("smallIconColor", argb);
    }

    public void setDefaultLargeIcon(int resId) {
        mPersistenceManager.putInt("largeIcon", resId);
    }

    int getDefaultSmallIcon() {
        int resId = mPersistenceManager.getInt("smallIcon");
        // Zero means never set and falls back to the app's own icon.
        return resId != 0 ? resId : mContext.getApplicationInfo().icon;
    }

    int getNotificationSmallIconColor() {
        // Zero when no color has been set.
        return mPersistenceManager.getInt("smallIconColor");
    }

    int getDefaultLargeIcon() {
        return mPersistenceManager.getInt("largeIcon");
    }

    /**
     * Merges the device fields, then the context provider's fields, then the stored preference
     * values under preferences, so a provider field named preferences is overwritten. After a JSON
     * error the payload is still sent with whatever was added.
     */
    private void sendRegistration() {
        if (!PIOConfigurationManager.INSTANCE.isConfigured()) {
            return;
        }
        JSONObject payload = devicePayload();
        try {
            Map<String, String> context = mRegisterContextProvider.provideContext(PIOContextType.REGISTER);
            if (context != null) {
                for (Map.Entry<String, String> entry : context.entrySet()) {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            payload.put("preferences", stored(PREFERENCE_VALUES));
        } catch (JSONException e) {
            PIOLogger.v("EvdeNorManager sR " + e.getMessage());
        }
        post("register", payload);
    }

    private JSONObject devicePayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("apiKey", getApiKey());
            payload.put("accountToken", PIOConfigurationManager.INSTANCE.getAccountToken());
            payload.put("deviceId", getDeviceId());
            // A null user id leaves userId out, because JSONObject.put with null removes the key.
            payload.put("userId", PIOUserManager.INSTANCE.getRegisteredUserId());
        } catch (JSONException e) {
            PIOLogger.v("EvdeNorManager dP " + e.getMessage());
        }
        return payload;
    }

    /**
     * The map keys tell the request manager the URL, method, content type, accept header and
     * payload text.
     */
    private void post(String endpoint, JSONObject payload) {
        Map<String, String> data = new HashMap<>();
        data.put("httpRequestUrl", PIOConfigurationManager.INSTANCE.composeUrl(API_VERSION, endpoint));
        data.put("httpRequestType", "POST");
        data.put("httpRequestContentType", "application/json");
        data.put("httpRequestHeaderAccept", "application/json");
        data.put("payload", payload.toString());
        mRequestManager.send(data);
    }

    /**
     * Missing and unparsable JSON both give an empty object, so a corrupt entry reads as empty and
     * the next store overwrites it.
     */
    private JSONObject stored(String name) {
        try {
            String json = mPersistenceManager.getString(name);
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void store(String name, String key, Object value) {
        try {
            // Reads the whole object, sets one key and writes the full string back.
            mPersistenceManager.putString(name, stored(name).put(key, value).toString());
        } catch (JSONException e) {
            PIOLogger.v("EvdeNorManager s " + e.getMessage());
        }
    }
}
