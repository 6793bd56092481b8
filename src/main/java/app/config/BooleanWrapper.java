/*
 * Wraps a non-null Boolean as a primitive value with a fixed, unmodifiable table of native methods
 * looked up by name. getNativeMethod throws IllegalStateException for unknown names, so callers
 * should test hasNativeMethod first.
 */
package app.config;

import checks.Guard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BooleanWrapper extends PrimitiveWrapper {
    /**
     * Filled once in the static block with exactly two entries, hasOwnProperty and toString.
     */
    public static final Map nativeMethods;
    public final Boolean value;

    static {
        HashMap methods = new HashMap();
        methods.put("hasOwnProperty", BooleanTrue.INSTANCE);
        methods.put("toString", new ToStringMethod(3));
        nativeMethods = Collections.unmodifiableMap(methods);
    }

    public BooleanWrapper(Boolean value) {
        Guard.notNull(value);
        // equals and toString dereference value without a check, so it must be non-null.
        this.value = value;
    }

    @Override
    public final Callable2 getNativeMethod(String name) {
        Map map = nativeMethods;
        if (map.containsKey(name)) {
            return (Callable2) map.get(name);
        }
        throw new IllegalStateException("Native Method " + name + " is not defined for type BooleanWrapper.");
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BooleanWrapper) {
            // Wrappers compare by their Boolean values, so two separate wrappers of true are
            // equal.
            return ((BooleanWrapper) obj).value.equals(this.value);
        }
        return false;
    }

    @Override
    public final boolean hasNativeMethod(String name) {
        return nativeMethods.containsKey(name);
    }

    @Override
    public final String toString() {
        return this.value.toString();
    }
}
