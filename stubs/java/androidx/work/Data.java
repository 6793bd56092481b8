// Stand-in for AndroidX WorkManager Data.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data {
    /**
     * Writable here, unlike WorkManager's Data, which cannot change once built.
     */
    public final Map<String, Object> values = new HashMap<>();

    public Data() {}

    public Data(Data other) { values.putAll(other.values); }
}
