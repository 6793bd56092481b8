/*
 * Static helpers for the data collector's JSON. They parse end point config, convert between maps
 * and org.json objects, check URLs and split the install referrer into parameters.
 */
package json;

import android.net.Uri;
import android.webkit.URLUtil;

import endpoint.EndPoint;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers of the data collector. */
public final class JsonUtils {
    /** End points from ora_dc_end_point_config; each may name its retry count (default 3). */
    public static EndPoint[] parseEndPoints(String config) {
        try {
            JSONArray array = new JSONArray(config);
            EndPoint[] endPoints = new EndPoint[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                EndPoint endPoint = new EndPoint();
                // Both the collection URL and the account guid are required; one missing value
                // fails the whole list.
                endPoint.baseUrl = item.getString("ora_dc_collection_url");
                endPoint.path = item.getString("ora_dc_account_guid");
                // optInt also falls back to 3 when the value is present but not a number.
                endPoint.retryCount = item.optInt("ora_dc_retry_count", 3);
                endPoints[i] = endPoint;
            }
            return endPoints;
        } catch (JSONException e) {
            // The message includes the full config text.
            throw new IllegalArgumentException("Invalid end point config: " + config, e);
        }
    }

    /** Null values are left out: stored events are read back as strings only. */
    public static JSONObject toJsonObject(Map map) {
        JSONObject json = new JSONObject();
        for (Map.Entry entry : (Iterable<Map.Entry>) map.entrySet()) {
            // Entries with a null key are skipped too; keys are stored as their toString.
            if (entry.getKey() != null && entry.getValue() != null) {
                try {
                    json.put(entry.getKey().toString(), entry.getValue());
                } catch (JSONException e) {
                    // Values that org.json rejects, such as a NaN double, surface as
                    // IllegalArgumentException.
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return json;
    }

    public static Object toJson(Map map) {
        return toJsonObject(map);
    }

    public static HashMap toMap(JSONObject json) {
        HashMap map = new HashMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Shallow: nested objects and arrays stay org.json values, and a JSON null becomes
            // JSONObject.NULL rather than null.
            map.put(key, json.opt(key));
        }
        return map;
    }

    public static boolean isValidUrl(String url) {
        try {
            new URL(url).toURI();
            return URLUtil.isNetworkUrl(url);
        } catch (Exception e) {
            // Any exception, including one for null, counts as invalid.
            return false;
        }
    }

    /** The stored install referrer is a query string: its parameters become event params. */
    public static Map parseReferrer(String referrer) {
        // The "?" makes the whole string a query, so "a=1&b=2" gives {a=1, b=2}; a repeated name
        // keeps its first value.
        Uri uri = Uri.parse("?" + referrer);
        HashMap map = new HashMap();
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
