// Stand-in for Play services Preconditions.
package telemetry;

public class Checks {
    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException("null reference");
        return value;
    }
}
