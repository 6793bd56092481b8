// Stand-in for the tag-manager runtime's hasOwnProperty native method.
package app.config;

public final class BooleanTrue implements Callable2 {
    public static final BooleanTrue INSTANCE = new BooleanTrue();
}
