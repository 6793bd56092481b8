// Stand-in for media3 Util (SDK_INT, getTrackTypeString).
package common;

import android.os.Build;

public class BuildInfo {
    public static int sdkInt = Build.VERSION.SDK_INT;

    public static String toTrackTypeName(int trackType) {
        switch (trackType) {
            case 1: return "audio";
            case 2: return "video";
            case 3: return "text";
            default: return "?";
        }
    }
}
