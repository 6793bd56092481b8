/*
 * Turns activity lifecycle callbacks into analytics events sent through the data collector, each
 * only while active is set and its config key is on. created and started count live and started
 * activities, so that app start, foreground and background are sent once per transition while
 * activity events go out on every callback.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Sends the automatic lifecycle events whose ora_dc_*_auto_enabled key is on. */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static LifecycleTracker instance;
    public boolean active;
    public int created;
    public int started;

    /**
     * The activity's class name fills two fields of the event.
     */
    void send(ConfigKey key, String uri, Activity activity) {
        if (!active || !key.getBoolean()) {
            return;
        }
        String name = activity.getClass().getName();
        DataCollector.getInstance().sendEvents(new AnalyticsEvent(uri, name, name, "lifecycle", "61", null));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // created drops again on destroy, so after every activity is destroyed the next creation
        // sends another app start: A created (sends), B created, both destroyed, C created
        // (sends).
        if (created++ == 0) {
            send(ConfigKey.APP_START_AUTO_ENABLED, "/application/start", activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            send(ConfigKey.FOREGROUND_AUTO_ENABLED, "/application/foreground", activity);
        }
        send(ConfigKey.ACTIVITY_AUTO_ENABLED, "/activity/start", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        send(ConfigKey.ACTIVITY_AUTO_ENABLED, "/activity/resume", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        send(ConfigKey.ACTIVITY_AUTO_ENABLED, "/activity/pause", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stop reaches zero: A starts (1), B starts (2), A stops (1), B stops (0)
        // and background is sent.
        if (--started == 0) {
            send(ConfigKey.FOREGROUND_AUTO_ENABLED, "/application/background", activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Counting down sends nothing for the app-start key; only the activity key governs the end
        // event.
        created--;
        send(ConfigKey.ACTIVITY_AUTO_ENABLED, "/activity/end", activity);
    }
}
