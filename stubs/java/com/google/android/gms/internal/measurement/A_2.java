// Stand-in for the install referrer service binder interface (IGetInstallReferrerService).
package com.google.android.gms.internal.measurement;

public interface A_2 {
}
