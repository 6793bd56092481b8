// Stand-in for Guava ImmutableList (renamed).
package collect;

import java.util.AbstractList;

public class FrozenList extends AbstractList<Object> {
    private final Object[] items;

    FrozenList(Object[] items) { this.items = items; }

    @Override public Object get(int i) { return items[i]; }

    @Override public int size() { return items.length; }
}
