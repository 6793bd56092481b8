// Stand-in for Firebase Analytics' environment info component (initializes itself on registration).
package measurement;

public class EnvironmentInfo extends MeasurementComponent {
    public EnvironmentInfo(MeasurementHost host) {
        super(host);
    }

    @Override
    public void registerComponent() {
        super.registerComponent();
        initialize();
    }
}
