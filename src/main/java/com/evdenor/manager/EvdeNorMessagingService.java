/*
 * Receives Firebase push messages and passes each one to the notification manager. It calls
 * sharedInstance first so the SDK's managers are initialized even when no other code has created
 * the manager yet.
 */
package com.evdenor.manager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/** Hands each push message to the SDK's notification manager. */
public class EvdeNorMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        EvdeNorManager.sharedInstance(this);
        PIONotificationManager.INSTANCE.handleMessage(remoteMessage);
    }
}
