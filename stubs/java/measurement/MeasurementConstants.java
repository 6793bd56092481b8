// Stand-in for Firebase Analytics' flag holder used by the app receiver (the same flag as FeatureFlags.TRIGGER_URIS).
package measurement;

public final class MeasurementConstants {
    public static final FeatureFlags.Flag TRIGGERS_FLAG = FeatureFlags.TRIGGER_URIS;
}
