// Stand-in for Firebase Crashlytics common.Utils (R8 lambda name kept).
package com.google.firebase.crashlytics.internal.common;

import java.util.concurrent.CountDownLatch;
import tasks.PendingTask;

public class Utils {
    public static Object a(CountDownLatch latch, PendingTask task) {
        latch.countDown();
        return null;
    }
}
