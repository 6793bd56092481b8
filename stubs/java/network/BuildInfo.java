// Stand-in for media3 Util.SDK_INT (settable, so the API branches can be reached).
package network;

import android.os.Build;

public class BuildInfo {
    public static int SDK_INT = Build.VERSION.SDK_INT;
}
