/*
 * Reads the app's own version name from the package manager and wraps NameNotFoundException in an
 * unchecked RuntimeException.
 */
package appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
    public static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
