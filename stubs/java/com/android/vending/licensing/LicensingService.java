// Stand-in for the Play licensing service: it always refuses (NOT_LICENSED).
package com.android.vending.licensing;

import callbacks.LicenseListener;

public final class LicensingService {
    public static final int NOT_LICENSED = 1;

    public static void checkLicense(String packageName, LicenseListener listener) {
        listener.verifyLicense(NOT_LICENSED, null, null);
    }
}
