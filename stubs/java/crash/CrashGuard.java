// Stand-in for Facebook SDK CrashShieldHandler: an object whose code threw is marked crashing.
package crash;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CrashGuard {
    private static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public static boolean isCrashing(Object o) { return crashing.contains(o); }

    /**
     * Marks the object on every call; the Facebook SDK handler marks objects only after it has
     * been enabled.
     */
    public static void handleThrowable(Throwable t, Object o) { crashing.add(o); }
}
