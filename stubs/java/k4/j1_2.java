// Stand-in for the measurement service's callback interface (obfuscated names kept as the code names them).
package k4;

import android.content.Intent;

public interface j1_2 {
    boolean a(int startId);

    void b(Intent intent);
}
