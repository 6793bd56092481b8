// Stand-in for Firebase Analytics' measurement host: the same class as AppMeasurementService under the name the startup code uses.
package measurement;

import android.content.Context;

public class MeasurementHost extends AppMeasurementService {
    public MeasurementHost(Context context) {
        super(context);
    }
}
