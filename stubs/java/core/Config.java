// Stand-in for the tag-manager runtime's compiled value (type code, value, escapings).
package core;

import java.util.ArrayList;

public class Config {
    public final Integer type;
    public final Object value;
    public final ArrayList escapes;

    public Config(Integer type, Object value, ArrayList escapes) {
        this.type = type;
        this.value = value;
        this.escapes = escapes;
    }
}
