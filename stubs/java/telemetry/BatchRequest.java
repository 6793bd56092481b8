// Stand-in for Play services TelemetryData.
package telemetry;

import java.util.List;

public class BatchRequest {
    public final int telemetryConfigVersion;
    public final List<AnalyticsEntry> entries;

    public BatchRequest(int telemetryConfigVersion, List<AnalyticsEntry> entries) {
        this.telemetryConfigVersion = telemetryConfigVersion; this.entries = entries;
    }
}
