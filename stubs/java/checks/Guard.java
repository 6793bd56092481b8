// Stand-in for Play services Preconditions.checkNotNull.
package checks;

public class Guard {
    public static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
