// Stand-in for Play services telemetry MethodInvocation.
package telemetry;

public class AnalyticsEntry {
    public final int methodKey, resultStatusCode, connectionResultStatusCode, serviceId, latencyMillis;
    public final long startTimeMillis, endTimeMillis;
    public final String callingModuleId, callingEntryPoint;

    public AnalyticsEntry(int methodKey, int resultStatusCode, int connectionResultStatusCode, long startTimeMillis,
            long endTimeMillis, String callingModuleId, String callingEntryPoint, int serviceId, int latencyMillis) {
        this.methodKey = methodKey; this.resultStatusCode = resultStatusCode;
        this.connectionResultStatusCode = connectionResultStatusCode; this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis; this.callingModuleId = callingModuleId;
        this.callingEntryPoint = callingEntryPoint; this.serviceId = serviceId; this.latencyMillis = latencyMillis;
    }
}
