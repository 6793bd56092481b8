// Stand-in for the measurement library's host singleton.
package measurement;

import android.content.Context;

public class SharedMeasurementHost {
    private static SharedMeasurementHost instance;
    public final MeasurementLogger logger = new MeasurementLogger();

    /**
     * Ignores its arguments; Firebase Analytics builds the host from the context.
     */
    public static synchronized SharedMeasurementHost getInstance(Context context, Object options, Object id) {
        if (instance == null) {
            instance = new SharedMeasurementHost();
        }
        return instance;
    }

    public static void ensureInitialized(MeasurementLogger component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
