/*
 * Handles one received push intent on an AsyncTask background thread. It stores the engagement id,
 * asks PIONotificationManager to confirm delivery, and then builds and posts the notification
 * using icons from EvdeNorManager. Only after that does it save the rich push and, unless a delay
 * is set, show it.
 */
package com.evdenor.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Handles one push off the main thread: keeps its engagement id, confirms delivery, shows the
 * notification (with the carousel when the push has one) and passes on its rich push.
 * Push keys: "ei" engagement id, "title", "message", "rsys_acar" carousel, "richPushUri".
 */
class PIOFCMAsyncTask extends AsyncTask<Intent, Void, Void> {
    private final Context mContext;

    PIOFCMAsyncTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Intent... intents) {
        // Only the first intent is used, so execute must be given at least one.
        Intent intent = intents[0];
        PIONotificationManager manager = PIONotificationManager.INSTANCE;
        String engagementId = intent.getStringExtra("ei");
        // A push without an engagement id leaves the stored one unchanged.
        if (!TextUtils.isEmpty(engagementId)) {
            PIOEngagementManager.getInstance(mContext).setEngagementId(engagementId);
        }
        manager.sendConfirmDelivery("v1.0", System.currentTimeMillis());

        EvdeNorManager sdk = EvdeNorManager.sharedInstance(mContext);
        String channelId = null;
        // Notification channels exist only from Android 8.0; on older versions channelId stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel();
            channelId = manager.getNotificationChannel().getId();
        }
        // The truncated clock value serves as both the notification id and the PendingIntent
        // request code. Pushes arriving, say, 5 ms apart therefore get separate notifications and
        // PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite one push's extras with
        // another's.
        int id = (int) System.currentTimeMillis();
        // Copies every push extra into the launch intent and tags it as opened from a
        // notification; NEW_TASK lets it start from a context that is not an activity.
        Intent open = new Intent(mContext, EvdeNorActivityLauncher.class).putExtras(intent)
                .putExtra("evdeNorLaunchSource", "pushNotification")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(sdk.getDefaultSmallIcon())
                .setColor(sdk.getNotificationSmallIconColor())
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(mContext, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Zero means no large icon resource was set.
        if (sdk.getDefaultLargeIcon() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), sdk.getDefaultLargeIcon()));
        }
        // The carousel replaces the expanded view only when the push has carousel data and
        // buildCarousel returns a view; otherwise the plain notification is posted.
        if (intent.hasExtra("rsys_acar")) {
            RemoteViews carousel = manager.buildCarousel(intent, id, builder);
            if (carousel != null) {
                builder.setCustomBigContentView(carousel);
            }
        }
        new NotificationManagerCompat(mContext).notify(id, builder.build());

        String richPushUri = intent.getStringExtra("richPushUri");
        if (!TextUtils.isEmpty(richPushUri)) {
            // Saved with the engagement id read above, which may be null.
            manager.saveRichPush(richPushUri, engagementId);
            if (!manager.isRichPushDelaySet()) {
                manager.showRichPushMessage();
            }
        }
        return null;
    }
}
