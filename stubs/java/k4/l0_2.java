// Stand-in for the measurement library's host singleton (obfuscated names kept as the code names them).
package k4;

import android.content.Context;

public class l0_2 {
    private static l0_2 instance;
    public final S_2 C = new S_2();

    public static synchronized l0_2 q(Context context, Object options, Object id) {
        if (instance == null) {
            instance = new l0_2();
        }
        return instance;
    }

    public static void j(S_2 component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
