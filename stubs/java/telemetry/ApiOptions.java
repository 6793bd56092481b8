// Stand-in for Play services TelemetryLoggingOptions.
package telemetry;

public class ApiOptions {
    public final String api;

    public ApiOptions(String api) { this.api = api; }
}
