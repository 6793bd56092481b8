// Stand-in for Guava ImmutableList's static factory (renamed).
package collect;

public class FrozenLists {
    public static FrozenListBuilder builder() { return new FrozenListBuilder(); }
}
