// Stand-in for Firebase Analytics' device state component (initializes itself on registration).
package measurement;

public class DeviceState extends MeasurementComponent {
    public DeviceState(MeasurementHost host) {
        super(host);
    }

    @Override
    public void registerComponent() {
        super.registerComponent();
        initialize();
    }
}
