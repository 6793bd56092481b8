// Stand-in for AndroidX Lifecycle LegacySavedStateHandleController (attachHandleIfNeeded as a).
package androidx.lifecycle;

import java.util.IdentityHashMap;
import java.util.Map;

public class U_2 {
    /** View model -> registry its saved-state handle is attached to. */
    public static final Map<Z_2, Object> attached = new IdentityHashMap<>();

    public static void a(Z_2 viewModel, Object registry, Object lifecycle) {
        if (!attached.containsKey(viewModel)) attached.put(viewModel, registry);
    }
}
