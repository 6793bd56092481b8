// Stand-in for Facebook SDK CustomTabActivity.
package com.facebook;

import android.app.Activity;

/**
 * This stub's body is empty; the SDK's activity forwards the redirect to CustomTabMainActivity.
 */
public class CustomTabActivity extends Activity {
}
