// Stand-in for Play services cloud messaging Rpc (its pending responses by id).
package registry;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public final Map<String, Object> pending = new HashMap<>();
}
