// Stand-in for Firebase Analytics' service-side binder.
package measurement;

public class MeasurementBinder {
    public final MeasurementEngine engine;

    public MeasurementBinder(MeasurementEngine engine) {
        this.engine = engine;
    }
}
