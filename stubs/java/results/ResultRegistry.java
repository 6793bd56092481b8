// Stand-in for AndroidX Activity ActivityResultRegistry's bookkeeping.
package results;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultRegistry {
    public final Map<Integer, String> keysByRequestCode = new HashMap<>();
    public final Map<String, CallbackEntry> callbacksByKey = new HashMap<>();
    /**
     * AndroidX keeps pending results in a Bundle, but this stub uses a Map.
     */
    public final Map<String, Object> pendingResults = new HashMap<>();
    public final Map<String, Object> parsedResults = new HashMap<>();
    public final List<String> launchedKeys = new ArrayList<>();
}
