// Stand-in for media3 Util.constrainValue.
package util;

public class MediaMath {
    public static long constrainValue(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
