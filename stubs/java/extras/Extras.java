// Stand-in for AndroidX Lifecycle CreationExtras.
package extras;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
