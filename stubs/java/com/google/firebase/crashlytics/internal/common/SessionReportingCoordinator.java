// Stand-in for Firebase Crashlytics SessionReportingCoordinator (R8 lambda name kept).
package com.google.firebase.crashlytics.internal.common;

import tasks.PendingTask;

public class SessionReportingCoordinator {
    /** onReportSendComplete: true when the report task succeeded. */
    public static Object b(SessionReportingCoordinator coordinator, PendingTask task) {
        return task.getException() == null;
    }
}
