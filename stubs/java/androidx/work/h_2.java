// Stand-in for AndroidX WorkManager Data (obfuscated name kept as the code writes it).
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class h_2 {
    public final Map<String, Object> values = new HashMap<>();

    public h_2() {}

    public h_2(h_2 other) { values.putAll(other.values); }
}
