// Stand-in for the measurement initialization parameters parcelable.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class V_2 {
    public final long x;
    public final Bundle A;

    public V_2(long x, Bundle A) {
        this.x = x;
        this.A = A;
    }
}
