// Stand-in for AndroidX Lifecycle LegacySavedStateHandleController.
package androidx.lifecycle;

import java.util.IdentityHashMap;
import java.util.Map;

public class LegacySavedStateHandleController {
    /** View model -> registry its saved-state handle is attached to. */
    public static final Map<ViewModel, Object> attached = new IdentityHashMap<>();

    public static void attachHandleIfNeeded(ViewModel viewModel, Object registry, Object lifecycle) {
        // The lifecycle argument is ignored here; AndroidX attaches the handle to it too.
        if (!attached.containsKey(viewModel)) attached.put(viewModel, registry);
    }
}
