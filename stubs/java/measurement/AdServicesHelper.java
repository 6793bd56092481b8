// Stand-in for Firebase Analytics' AdServices (Privacy Sandbox) helper.
package measurement;

public class AdServicesHelper extends MeasurementComponent {
    public AdServicesHelper(MeasurementHost host) {
        super(host);
    }

    /** 2 (available) when the device's AdServices measurement API can be used. */
    public int getAvailability() {
        return ((AppMeasurementService) host).utils.getAdServicesVersion() == 1L ? 2 : 0;
    }

    public void scheduleRegistration(Long delay) {
    }
}
