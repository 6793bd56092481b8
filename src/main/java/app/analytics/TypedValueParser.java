/*
 * Parses ConfigKey values according to the constraint number. It trims the app name and version,
 * turns extra parameter JSON into a map, and scales the send threshold percentage into a fraction.
 * Every other number falls back to the ConfigValue behaviour.
 */
package app.analytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import json.JsonUtils;
import values.ConfigValue;

public final class TypedValueParser extends ConfigValue {

    /**
     * 0 : APP_NAME
     * 1 : APP_VERSION
     * 2 : EXTRA_PARAMS
     * 3: AUTO_SEND_THRESHOLD_PERCENT
     */
    public final int constraint;
    public TypedValueParser(int constraint) {
        super(20);
        this.constraint = constraint;
    }


    @Override public String normalizeString(String value) {
        switch (this.constraint) {
            case 0: // APP_NAME
            case 1: // APP_VERSION
                // Trimming turns "  My App " into "My App".
                return value.trim();
            default:
                return value;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public HashMap parseMap(String value) {
        final HashMap mapValue;
        switch(this.constraint) {
            case 2: // EXTRA_PARAMS
                try {
                    mapValue = JsonUtils.toMap(new JSONObject(value));
                } catch (JSONException e) { return null; }
                break;
            default: mapValue = super.parseMap(value);
        } return mapValue;
    }

    @Override
    public double parseDouble(String value) {
        double doubleValue;
        switch (this.constraint) {
            case 3:
                // "80" becomes 0.8. Input that is not a number throws NumberFormatException.
                doubleValue = Double.parseDouble(value) / 100;
                break;
            default: doubleValue = super.parseDouble(value);
        } return doubleValue;
    }
}
