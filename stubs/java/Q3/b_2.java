// Stand-in for the measurement service helper (obfuscated names kept as the code names them).
package Q3;

import android.content.Context;

public class b_2 {
    public final Context a;

    public b_2(Context context) {
        this.a = context;
    }
}
