// Stand-in for the Facebook SDK login's token callback: hears the user's JSON (with its id) or the SDK error.
package measurement;

public interface Listener {
    void onJsonResult(org.json.JSONObject obj);

    void onTaskError(sdk.SdkException e);
}
