// Stand-in for ExoPlayer Assertions.
package checks;

public class Asserts {
    public static void checkArgument(boolean expression) { if (!expression) throw new IllegalArgumentException(); }

    public static void checkState(boolean expression) { if (!expression) throw new IllegalStateException(); }
}
