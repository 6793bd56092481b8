/*
 * Gives a stable per-install device id: the first call after init makes a random UUID and stores
 * it, and later calls read it back.
 */
package com.evdenor.manager;

import android.content.Context;

import java.util.UUID;

/** The device id: a UUID made here once and kept across restarts. */
public enum PIODeviceProfiler {
    INSTANCE;

    private EvdeNorPersistenceManager mPersistenceManager;

    void init(Context context) {
        mPersistenceManager = new EvdeNorPersistenceManager(context);
    }

    /**
     * Synchronized so two first calls cannot each create and store a different id.
     */
    public synchronized String getUUID() {
        String uuid = mPersistenceManager.getString("deviceUUID");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            mPersistenceManager.putString("deviceUUID", uuid);
        }
        return uuid;
    }
}
