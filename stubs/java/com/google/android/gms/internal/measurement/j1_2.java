// Stand-in for the measurement raw event proto builder (obfuscated names kept as the code names them).
package com.google.android.gms.internal.measurement;

public class j1_2 extends n2_2 {
    public j1_2() {
        super(new k1_2());
    }
}
