/*
 * Stores and reads the last push's engagement id through the persistent store. getInstance builds
 * a new wrapper on each call, so any instance sees what another one wrote.
 */
package com.evdenor.manager;

import android.content.Context;

/** The engagement id of the last push received. */
public class PIOEngagementManager {
    private final EvdeNorPersistenceManager mPersistenceManager;

    private PIOEngagementManager(Context context) {
        mPersistenceManager = new EvdeNorPersistenceManager(context);
    }

    /** The state lives in the persistent store, so a fresh view of it is as good as one kept. */
    public static PIOEngagementManager getInstance(Context context) {
        return new PIOEngagementManager(context);
    }

    public String getEngagementId() {
        return mPersistenceManager.getString("engagementId");
    }

    /**
     * Package-private; the push-handling task calls it when a push carries an engagement id.
     */
    void setEngagementId(String engagementId) {
        mPersistenceManager.putString("engagementId", engagementId);
    }
}
