// Stand-in for the attribution SDK's hit base class.
package app.analytics2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AnalyticsHit extends HashMap<String, String> {
    public final String type;
    public final long time;
    public boolean immediate;

    public AnalyticsHit(String type, long time) {
        this.type = type;
        this.time = time;
    }

    public abstract HitCallback callback();

    public abstract String path();

    public long getTimestamp() { return time; }

    public boolean isBatchable() { return !immediate; }

    public String toJsonString() {
        try {
            return new JSONObject(this).put("__TYPE__", type).put("__TIMESTAMP__", time).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AnalyticsHit fromJson(String json) throws IOException {
        try {
            JSONObject o = new JSONObject(json);
            String type = o.getString("__TYPE__");
            long time = o.getLong("__TIMESTAMP__");
            AnalyticsHit hit = "EVENT".equals(type) ? new EventHit(time) : "SESSION_START".equals(type) ? new SessionStartHit(time) : null;
            if (hit == null) throw new IOException("Unknown hit type " + type);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.startsWith("__")) hit.put(key, o.getString(key));
            }
            return hit;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Posts the hit's parameters as JSON to the instance's end point and hands the answer to the hit's callback. */
    public boolean send(TrackerInstance instance) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(instance.config.endpoint + path()).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject(this).toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            String body = "";
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return callback().onResponse(instance, code, body);
        } finally {
            c.disconnect();
        }
    }
}
