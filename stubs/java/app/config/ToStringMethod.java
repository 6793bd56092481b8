// Stand-in for the tag-manager runtime's toString native method (kind picks the wrapper type).
package app.config;

public final class ToStringMethod implements Callable2 {
    public ToStringMethod(int kind) {
    }
}
