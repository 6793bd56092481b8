// Stand-in for the tag-manager runtime's array value.
package app.config;

import java.util.ArrayList;

public class ArrayValue extends AbstractType {
    public final ArrayList values;

    public ArrayValue(ArrayList values) {
        this.values = values;
    }

    public AbstractType get(int index) {
        return (AbstractType) values.get(index);
    }
}
