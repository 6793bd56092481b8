// Stand-in for Guava ImmutableList.Builder (renamed).
package collect;

import java.util.ArrayList;

public class FrozenListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public FrozenListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public FrozenList build() { return new FrozenList(items.toArray()); }
}
