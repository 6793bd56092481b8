// Stand-in for androidx.core Pools.SimplePool: keeps released instances.
package pool;

import java.util.ArrayList;
import java.util.List;

public class Pool {
    public final List<Object> items = new ArrayList<>();

    public boolean release(Object instance) {
        if (items.contains(instance)) throw new IllegalStateException("Already in the pool!");
        // With no capacity limit this always returns true; SimplePool returns false and keeps
        // nothing once its maxPoolSize slots are full.
        return items.add(instance);
    }
}
