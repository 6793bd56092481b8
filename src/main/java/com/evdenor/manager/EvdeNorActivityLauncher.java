/*
 * Runs when a push is opened. It records the app-open event through the manager, starts the app's
 * launch activity with this intent's extras, and always finishes itself, even when there is no
 * launch intent.
 */
package com.evdenor.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Opened from a push: tracks the push app-open and starts the app with the push extras. */
public class EvdeNorActivityLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvdeNorManager.sharedInstance(this).trackEvent("$PushAppOpen");
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtras(getIntent());
            startActivity(launch);
        }
        finish();
    }
}
