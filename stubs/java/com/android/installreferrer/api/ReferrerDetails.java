// Stand-in for the Play Install Referrer API ReferrerDetails (bundle kept in field a as the code reads it).
package com.android.installreferrer.api;

import android.os.Bundle;

public class ReferrerDetails {
    public final Bundle a;

    public ReferrerDetails(Bundle bundle) { a = bundle; }

    public String getInstallVersion() { return a.getString("install_version"); }
}
