// Stand-in for Firebase Analytics' utils component.
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import com.google.android.gms.internal.measurement.IBundleReceiver;

public class MeasurementUtils extends MeasurementComponent {
    public MeasurementUtils(AppMeasurementService host) {
        super(host);
    }

    public boolean isDebugApp(String packageName, String debugApp) {
        return debugApp != null && debugApp.equals(packageName);
    }

    /** The AdServices measurement API status: 1 (enabled) on Android 13+ with the attribution permission granted. */
    public long getAdServicesVersion() {
        return Build.VERSION.SDK_INT >= 33 && hasPermission("android.permission.ACCESS_ADSERVICES_ATTRIBUTION") ? 1L : 0L;
    }

    public boolean hasPermission(String permission) {
        return ((AppMeasurementService) host).context.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        try {
            return context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(
                    new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendLong(IBundleReceiver receiver, long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            ((AppMeasurementService) host).logger.error.logValue(e, "Error returning long value to wrapper");
        }
    }
}
