// Stand-in for the measurement telemetry result listener.
package measurement;

public interface Listener {
    void onJsonResult(org.json.JSONObject obj);

    void onTaskError(sdk.SdkException e);
}
