// Stand-in for Firebase Analytics' initialization parameters.
package measurement;

import com.google.android.gms.internal.measurement.V_2;

public class InitParams {
    public final V_2 initArgs;
    public final long dynamiteVersion;

    public InitParams(V_2 initArgs, long dynamiteVersion) {
        this.initArgs = initArgs;
        this.dynamiteVersion = dynamiteVersion;
    }
}
