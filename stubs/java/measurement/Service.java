// Stand-in for the measurement telemetry service handle.
package measurement;

public class Service {
}
