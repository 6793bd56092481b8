// Stand-in for the measurement initialization parameters parcelable.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class InitArgs {
    public final long initValue;
    public final Bundle bundle;

    public InitArgs(long initValue, Bundle bundle) {
        this.initValue = initValue;
        this.bundle = bundle;
    }
}
