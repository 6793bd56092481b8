// Stand-in for Firebase Analytics' AdServices (Privacy Sandbox) helper.
package measurement;

public class AdServicesHelper extends MeasurementComponent {
    /** 2 when the device's AdServices measurement API is available. */
    public int availability;
    public Long registrationDelay;

    public AdServicesHelper(MeasurementHost host) {
        super(host);
    }

    public int getAvailability() {
        return availability;
    }

    public void scheduleRegistration(Long delay) {
        registrationDelay = delay;
    }
}
