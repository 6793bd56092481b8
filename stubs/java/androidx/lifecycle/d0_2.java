// Stand-in for AndroidX Lifecycle ViewModelStore (obfuscated name kept as the code writes it).
package androidx.lifecycle;

import java.util.HashMap;

public class d0_2 {
    public final HashMap<String, Z_2> a = new HashMap<>();
}
