// The API outline the app's shrinker placed in Firebase Messaging's package: the SDK's own notification-channel calls.
package com.google.firebase.messaging;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class a_2 {
    private static final String CHANNEL_ID = "evdenor_notifications";

    private a_2() {
    }

    public static NotificationChannel b() {
        return new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel B(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel(CHANNEL_ID);
    }
}
