// Stand-in for the Play Install Referrer API ReferrerDetails.
package com.android.installreferrer.api;

import android.os.Bundle;

public class ReferrerDetails {
    public final Bundle originalBundle;

    public ReferrerDetails(Bundle bundle) { originalBundle = bundle; }

    public String getInstallVersion() { return originalBundle.getString("install_version"); }
}
