package com.evdenor.manager;

import android.text.TextUtils;

/** The SDK settings read from the configuration asset. */
public enum PIOConfigurationManager {
    INSTANCE;

    private volatile String mApiKey;
    private volatile String mAccountToken;
    private volatile String mServerBaseUrl;

    void setConfiguration(String apiKey, String accountToken, String serverBaseUrl) {
        mApiKey = apiKey;
        mAccountToken = accountToken;
        mServerBaseUrl = serverBaseUrl;
    }

    public boolean isConfigured() {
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
        return mServerBaseUrl.replaceAll("/+$", "") + "/" + apiVersion + "/" + endpoint;
    }

    public String composeConfirmDeliveryUrl(String apiVersion) {
        return composeUrl(apiVersion, "confirmDelivery");
    }
}
