// Stand-in for the install referrer service proxy.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import binder.BaseProxy;

public class y_2 extends BaseProxy implements A_2 {
    public y_2(IBinder remote) {
        super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }
}
