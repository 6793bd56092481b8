// Stand-in for media3 Util (SDK_INT, EMPTY_BYTE_ARRAY, getTrackTypeString).
package common;

import android.os.Build;

public class BuildInfo {
    public static int sdkInt = Build.VERSION.SDK_INT;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    public static String toTrackTypeName(int trackType) {
        switch (trackType) {
            case 1: return "audio";
            case 2: return "video";
            case 3: return "text";
            // media3 names more types, such as 0 as "default"; this stub gives them "?".
            default: return "?";
        }
    }
}
