// Stand-in for Facebook SDK ErrorReportData: an error message with its timestamp and file name.
package reports;

import org.json.JSONObject;

public class ErrorReport {
    public final String message;
    public final Long timestamp;
    public final String fileName;

    public ErrorReport(String message) {
        this.message = message;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.fileName = "error_log_" + timestamp + ".json";
    }

    @Override public String toString() {
        try {
            return new JSONObject().put("timestamp", timestamp).put("error_message", message).toString();
        } catch (org.json.JSONException e) {
            return super.toString();
        }
    }
}
