// Stand-in for Facebook SDK CustomTabMainActivity.
package com.facebook;

import android.app.Activity;

/**
 * This stub's body is empty; the SDK's activity opens the custom tab and relays its result.
 */
public class CustomTabMainActivity extends Activity {
}
