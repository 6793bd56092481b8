// Stand-in for the measurement service helper.
package measurement;

import android.content.Context;

public class MeasurementServiceHelper {
    public final Context context;

    public MeasurementServiceHelper(Context context) {
        this.context = context;
    }
}
