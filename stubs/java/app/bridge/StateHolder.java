// Stand-in for a library lazy value holder: the value is made on first read.
package app.bridge;

import java.util.function.Supplier;

public class StateHolder {
    private Supplier<?> initializer;
    private Object value;

    public StateHolder(Supplier<?> initializer) { this.initializer = initializer; }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
