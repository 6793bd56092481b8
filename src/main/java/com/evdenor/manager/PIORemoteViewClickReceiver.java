/*
 * Routes clicks from the carousel notification's views to PIONotificationManager according to the
 * click_src extra; any other value is ignored.
 */
package com.evdenor.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Clicks on the carousel notification: nav arrows move the carousel, images open their link. */
public class PIORemoteViewClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on every broadcast, with the application context, before the manager is used.
        PIONotificationManager.INSTANCE.init(context.getApplicationContext());
        String source = intent.getStringExtra("click_src");
        if ("nav".equals(source)) {
            // Only the right arrow's view id moves forward; any other nav_id, including a missing
            // one that reads as 0, counts as left.
            PIONotificationManager.INSTANCE.updateCarouselImage(context,
                    intent.getIntExtra("notificationId", -1),
                    intent.getIntExtra("nav_id", 0) == R.id.nav_right, true);
        } else if ("image".equals(source)) {
            PIONotificationManager.INSTANCE.handleImageClick(context, intent);
        }
    }
}
