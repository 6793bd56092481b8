/*
 * Reads and writes the registered user id in the persistent store; init must run first.
 */
package com.evdenor.manager;

import android.content.Context;

/** The user id registered for this device. */
public enum PIOUserManager {
    INSTANCE;

    private EvdeNorPersistenceManager mPersistenceManager;

    void init(Context context) {
        mPersistenceManager = new EvdeNorPersistenceManager(context);
    }

    public String getRegisteredUserId() {
        // Before init this returns null; the setter needs init to have run.
        return mPersistenceManager == null ? null : mPersistenceManager.getString("registeredUserId");
    }

    void setRegisteredUserId(String userId) {
        mPersistenceManager.putString("registeredUserId", userId);
    }
}
