// Stand-in for the tag-manager runtime's call statement [name, args...].
package app.config;

import java.util.ArrayList;
import java.util.List;

public class StatementValue extends AbstractType {
    public final String name;
    public final List args;

    public StatementValue(String name, ArrayList args) {
        this.name = name;
        this.args = args;
    }
}
