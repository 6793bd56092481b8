/*
 * Checks a candidate configuration value against a rule chosen by the constraint number. The rules
 * cover true or false flags, non-blank strings, JSON objects, and integer or decimal ranges.
 * ConfigKey uses it as the validator, and ConfigStore.setValue and the DataCollector constructor
 * call check before they set an override. Any number not listed in the switch gets the 0 to 100
 * integer rule.
 */
package app.analytics;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import values.ConfigValue;

public final class ValueValidator extends ConfigValue {

    /**
     * 0 : REFERRER_CHECK_TIMEOUT_MILLIS
     * 1 : MAX_SESSION_MILLIS
     * 2 : SESSION_TIMEOUT_MILLIS
     * 3 : ONLY_SEND_OVER_WIFI
     * 4 : REPORT_LOCATION_ENABLED
     * 5 : APP_NAME
     * 6 : APP_VERSION
     * 7 : MASK_IP_ENABLED
     * 8 : ENABLED
     * 9 : EXTRA_PARAMS
     * 10 : SEND_UNIQUE_ID_ENABLED
     * 11 : APP_START_AUTO_ENABLED
     * 12 : FOREGROUND_AUTO_ENABLED
     * 13 : PUSH_AUTO_ENABLED
     * 14 : ERROR_AUTO_ENABLED
     * 15 : ACTIVITY_AUTO_ENABLED
     * 16 : FRAGMENT_AUTO_ENABLED
     * 17 : IMMEDIATE_EVENT_STORING_ENABLED
     * 18 : SEND_INTERVAL_MILLIS
     * 19 : SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED
     * 20 : HTTP_THREAD_COUNT
     * 21 : HTTP_BACKGROUND_TASK_ENABLED
     * 22 : FLUSH_EVENTS_IN_APP_BACKGROUND
     * 23 : AUTO_SEND_THRESHOLD_PERCENT
     * 24 : EVENTS_PER_SEND
     * 25 : HTTP_CONNECT_TIMEOUT_MILLIS
     * 26 : HTTP_READ_TIMEOUT_MILLIS
     * 27 : BATTERY_CHECK_MILLIS
     * 28 : BATTERY_MIN_CHG_PERCENT
     */
    public final int constraint;
    public ValueValidator(int constraint) {
        super(21);
        this.constraint = constraint;
    }


    @Override
    public final boolean check(String value) {
        boolean valid;
        switch (this.constraint) {
            case 3: // ONLY_SEND_OVER_WIFI
            case 4: // REPORT_LOCATION_ENABLED
            case 7: // MASK_IP_ENABLED
            case 8: // ENABLED
            case 10: // SEND_UNIQUE_ID_ENABLED
            case 11: // APP_START_AUTO_ENABLED
            case 12: // FOREGROUND_AUTO_ENABLED
            case 13: // PUSH_AUTO_ENABLED
            case 14: // ERROR_AUTO_ENABLED
            case 15: // ACTIVITY_AUTO_ENABLED
            case 16: // FRAGMENT_AUTO_ENABLED
            case 17: // IMMEDIATE_EVENT_STORING_ENABLED
            case 19: // SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED
            case 21: // HTTP_BACKGROUND_TASK_ENABLED
            case 22: // FLUSH_EVENTS_IN_APP_BACKGROUND
                // Accepts only "true" or "false" in any letter case. The value must not be null,
                // since equalsIgnoreCase is called on it.
                valid = value.equalsIgnoreCase("true") ||
                        value.equalsIgnoreCase("false");
                break;
            case 5: // APP_NAME
            case 6: // APP_VERSION
                // TextUtils.isEmpty rejects null and "". The trim test also rejects text made only
                // of whitespace, such as "   ".
                valid = !TextUtils.isEmpty(value) && !value.trim().isEmpty();
                break;
            case 9: // EXTRA_PARAMS
                // Only text for a JSON object passes, so "[]" or plain text is rejected.
                try { new JSONObject(value); valid = true; } catch (JSONException e) { valid = false; }
                break;
            case 0: // REFERRER_CHECK_TIMEOUT_MILLIS
                // Zero is allowed here, unlike the group below.
                try { valid = Integer.parseInt(value) >= 0; } catch (NumberFormatException e) { valid = false; }
                break;
            case 1: // MAX_SESSION_MILLIS
            case 2: // SESSION_TIMEOUT_MILLIS
            case 18: // SEND_INTERVAL_MILLIS
            case 25: // HTTP_CONNECT_TIMEOUT_MILLIS
            case 26: // HTTP_READ_TIMEOUT_MILLIS
            case 27: // BATTERY_CHECK_MILLIS
                // The value must be strictly positive, so "0" or "-5" fails. Text outside the int
                // range, such as "3000000000", fails to parse and is rejected.
                try { valid = Integer.parseInt(value) > 0; } catch (NumberFormatException e) { valid = false; }
                break;
            case 23: // AUTO_SEND_THRESHOLD_PERCENT
                // The range 0 to 100 is inclusive, so "80" passes and "100.5" fails. " 80" is
                // rejected by the space test even though parseDouble would accept it.
                try { valid = !value.contains(" ") && Double.parseDouble(value) >= 0.0 && Double.parseDouble(value) <= 100.0D; } catch (NumberFormatException e) { valid = false; }
                break;
            case 24: // EVENTS_PER_SEND
                // The range 1 to 250 is inclusive.
                try { int v = Integer.parseInt(value); valid = v > 0 && 250 >= v; } catch (NumberFormatException e) { valid = false; }
                break;
            case 20: // HTTP_THREAD_COUNT
                try {
                    int threadCount =  Integer.parseInt(value);
                    // The range is 1 to 15, so "16" is rejected.
                    if (threadCount > 0 && threadCount < 16) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } catch (NumberFormatException e) {
                    valid = false;
                }
                break;
            default: // BATTERY_MIN_CHG_PERCENT
                // Reached by constraint 28 and any unlisted number. The range 0 to 100 is
                // inclusive.
                try { int v = Integer.parseInt(value); valid = v >= 0 && v <= 100; } catch (NumberFormatException e) { valid = false; }
        }

        return valid;
    }

}
