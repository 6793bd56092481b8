// Stand-in for Firebase Analytics' session component.
package measurement;

public class SessionManager extends MeasurementComponent {
    public final SessionTracker tracker = new SessionTracker();

    public SessionManager(AppMeasurementService host) {
        super(host);
    }
}
