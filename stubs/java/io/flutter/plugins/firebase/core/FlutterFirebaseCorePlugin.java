// Stand-in for FlutterFire FlutterFirebaseCorePlugin: a finished task answers the Pigeon reply.
package io.flutter.plugins.firebase.core;

import tasks.PendingTask;

public class FlutterFirebaseCorePlugin {
    public static void replyVoid(GeneratedAndroidFirebaseCore.VoidResult result, PendingTask task) {
        if (task.getException() == null) result.success();
        else result.error(task.getException());
    }

    @SuppressWarnings("unchecked")
    public static void reply(GeneratedAndroidFirebaseCore.Result result, PendingTask task) {
        if (task.getException() == null) result.success(task.getResult());
        else result.error(task.getException());
    }
}
