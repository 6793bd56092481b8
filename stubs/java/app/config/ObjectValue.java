// Stand-in for the tag-manager runtime's object value.
package app.config;

import java.util.HashMap;

public class ObjectValue extends AbstractType {
    public final HashMap map;

    public ObjectValue(HashMap map) {
        this.map = map;
    }
}
