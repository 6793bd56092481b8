package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import values.ConfigValue;
import json.JsonUtils;

/**
 * Validates JSON config strings. Type 0 accepts any array, and any other type checks end point
 * entries.
 */
public final class JsonValidator extends ConfigValue
{
    // 0 checks for any JSON array, otherwise checks an end point configuration array
    public final int type;
    
    public JsonValidator(final int type) {
        super(21);
        this.type = type;
    }
    
    @Override
    public final boolean check(final String s) {
        switch (this.type) {
            case 0: {
                // Null or empty input fails before any parsing.
                if (TextUtils.isEmpty((CharSequence)s)) {
                    return false;
                }
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(s);
                }
                catch (JSONException ex) {
                    Log.e("ORAJSONArrayValidator", "JSON parsing exception", (Throwable)ex);
                    jsonArray = null;
                }
                // Any well-formed array passes, including "[]".
                return jsonArray != null;
            }
            default: {
                if (TextUtils.isEmpty((CharSequence)s)) {
                    return false;
                }
                JSONArray jsonArray2;
                try {
                    jsonArray2 = new JSONArray(s);
                }
                catch (JSONException ex2) {
                    Log.e("ORAEndPointConfigValida", "JSON parsing exception", (Throwable)ex2);
                    jsonArray2 = null;
                }
                if (jsonArray2 == null) {
                    return false;
                }
                // An empty array passes here. EventSender.isEndPointConfigValid rejects it
                // separately.
                if (jsonArray2.length() != 0) {
                    for (int i = 0; i < jsonArray2.length(); ++i) {
                        // Every element must be an object. The first element that is not, or that
                        // fails a check, rejects the whole array.
                        final JSONObject optJSONObject = jsonArray2.optJSONObject(i);
                        if (optJSONObject == null) {
                            return false;
                        }
                        // optString returns "" for a missing key, so a missing URL fails the
                        // emptiness check.
                        final String optString = optJSONObject.optString("ora_dc_collection_url");
                        if (TextUtils.isEmpty((CharSequence)optString) || !JsonUtils.isValidUrl(optString)) {
                            return false;
                        }
                        final String optString2 = optJSONObject.optString("ora_dc_account_guid");
                        // The account guid must be present and must contain no spaces.
                        if (TextUtils.isEmpty((CharSequence)optString2) || optString2.contains(" ")) {
                            return false;
                        }
                    }
                    return true;
                }
                return true;
            }
        }
    }
}
