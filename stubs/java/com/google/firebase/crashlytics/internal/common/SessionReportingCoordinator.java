// Stand-in for Firebase Crashlytics SessionReportingCoordinator.
package com.google.firebase.crashlytics.internal.common;

import tasks.PendingTask;

public class SessionReportingCoordinator {
    /** onReportSendComplete: true when the report task succeeded. */
    public static Object onReportSendComplete(SessionReportingCoordinator coordinator, PendingTask task) {
        // This stub deletes nothing; Crashlytics also deletes the sent report's file on success.
        return task.getException() == null;
    }
}
