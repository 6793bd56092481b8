// Stand-in for Firebase Crashlytics common.Utils.
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.CountDownLatch;
import tasks.PendingTask;

public class Utils {
    public static Object countDown(CountDownLatch latch, PendingTask task) {
        latch.countDown();
        return null;
    }
}
