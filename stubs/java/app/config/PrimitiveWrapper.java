// Stand-in for the tag-manager runtime's primitive wrapper base (native-method table).
package app.config;

public abstract class PrimitiveWrapper {
    public abstract Callable2 getNativeMethod(String name);

    public abstract Object getValue();

    public abstract boolean hasNativeMethod(String name);
}
