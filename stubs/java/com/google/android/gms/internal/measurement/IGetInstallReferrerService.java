// Stand-in for the install referrer service binder interface.
package com.google.android.gms.internal.measurement;

public interface IGetInstallReferrerService {
}
