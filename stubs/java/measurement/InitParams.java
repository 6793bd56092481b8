// Stand-in for Firebase Analytics' initialization parameters.
package measurement;

import com.google.android.gms.internal.measurement.InitArgs;

public class InitParams {
    public final InitArgs initArgs;
    public final long dynamiteVersion;

    public InitParams(InitArgs initArgs, long dynamiteVersion) {
        this.initArgs = initArgs;
        this.dynamiteVersion = dynamiteVersion;
    }
}
