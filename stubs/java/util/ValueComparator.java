// Stand-in for media3 Util.areEqual.
package util;

import java.util.Objects;

public class ValueComparator {
    public static boolean areEqual(Object a, Object b) { return Objects.equals(a, b); }
}
