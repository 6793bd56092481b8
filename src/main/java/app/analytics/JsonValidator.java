/*
 * Validates configuration strings that must be JSON arrays, in one of two modes chosen by type.
 * Mode 0 accepts any non-empty string that parses as an array. The other mode also requires each
 * element to be an object with a non-empty collection URL that passes the URL check and a
 * non-empty account GUID without spaces. Parse failures are logged and reported as false rather
 * than thrown.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import values.ConfigValue;
import json.JsonUtils;

public final class JsonValidator extends ConfigValue
{
    // 0 checks for any JSON array, otherwise checks an end point configuration array
    public final int type;
    
    public JsonValidator(final int type) {
        super(21);
        this.type = type;
    }
    
    @Override
    public final boolean check(final String value) {
        switch (this.type) {
            case 0: {
                if (TextUtils.isEmpty(value)) {
                    return false;
                }
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(value);
                }
                catch (JSONException ex) {
                    Log.e("ORAJSONArrayValidator", "JSON parsing exception", ex);
                    jsonArray = null;
                }
                // Only the parse matters here: "[]" and "[1]" both pass, while "{}" fails.
                return jsonArray != null;
            }
            default: {
                if (TextUtils.isEmpty(value)) {
                    return false;
                }
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(value);
                }
                catch (JSONException ex) {
                    Log.e("ORAEndPointConfigValida", "JSON parsing exception", ex);
                    jsonArray = null;
                }
                if (jsonArray == null) {
                    return false;
                }
                // An empty array skips the loop and is accepted, so "[]" is valid in this mode
                // too.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // optJSONObject returns null for an element that is not an object, so an
                        // array such as ["a"] fails.
                        final JSONObject endPoint = jsonArray.optJSONObject(i);
                        if (endPoint == null) {
                            return false;
                        }
                        final String collectionUrl = endPoint.optString("ora_dc_collection_url");
                        if (TextUtils.isEmpty(collectionUrl) || !JsonUtils.isValidUrl(collectionUrl)) {
                            return false;
                        }
                        final String accountGuid = endPoint.optString("ora_dc_account_guid");
                        // A GUID of "a b" fails on the space, while "ab" passes.
                        if (TextUtils.isEmpty(accountGuid) || accountGuid.contains(" ")) {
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
