/*
 * Holds the API key, account token and server base URL in memory and copies every change into the
 * persistent store, so a later init in a new process reloads them. init must run before
 * setConfiguration, which writes both copies. Readers then use the getters, isConfigured and the
 * URL builders.
 */
package com.evdenor.manager;

import android.content.Context;
import android.text.TextUtils;

/** The SDK settings read from the configuration asset, kept in the SDK's store across processes. */
public enum PIOConfigurationManager {
    INSTANCE;

    /**
     * Volatile so a configuration written on one thread is seen at once by requests built on
     * another.
     */
    private volatile String mApiKey;
    private volatile String mAccountToken;
    private volatile String mServerBaseUrl;
    private EvdeNorPersistenceManager mPersistenceManager;

    void init(Context context) {
        mPersistenceManager = new EvdeNorPersistenceManager(context);
        mApiKey = mPersistenceManager.getString("apiKey");
        mAccountToken = mPersistenceManager.getString("accountToken");
        mServerBaseUrl = mPersistenceManager.getString("serverBaseUrl");
    }

    void setConfiguration(String apiKey, String accountToken, String serverBaseUrl) {
        mApiKey = apiKey;
        mAccountToken = accountToken;
        mServerBaseUrl = serverBaseUrl;
        mPersistenceManager.putString("apiKey", apiKey);
        mPersistenceManager.putString("accountToken", accountToken);
        mPersistenceManager.putString("serverBaseUrl", serverBaseUrl);
    }

    public boolean isConfigured() {
        // Key and token must both be non-empty; the server URL is not checked, so composeUrl can
        // still return an empty string while this is true.
        return !TextUtils.isEmpty(mApiKey) && !TextUtils.isEmpty(mAccountToken);
    }

    public String getApiKey() {
        return mApiKey;
    }

    public String getAccountToken() {
        return mAccountToken;
    }

    /** "<base>/<apiVersion>/<endpoint>", or "" while no server is configured. */
    String composeUrl(String apiVersion, String endpoint) {
        if (TextUtils.isEmpty(mServerBaseUrl)) {
            return "";
        }
        // A run of trailing slashes is cut first, so base "srv//" with "v1.0" and
        // "confirmDelivery" gives "srv/v1.0/confirmDelivery".
        return mServerBaseUrl.replaceAll("/+$", "") + "/" + apiVersion + "/" + endpoint;
    }

    public String composeConfirmDeliveryUrl(String apiVersion) {
        return composeUrl(apiVersion, "confirmDelivery");
    }
}
