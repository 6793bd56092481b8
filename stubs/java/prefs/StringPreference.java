// Stand-in for Firebase Analytics' string preference.
package prefs;

import measurement.MeasurementPreferences;

public class StringPreference {
    private final MeasurementPreferences preferences;
    private final String key;

    public StringPreference(MeasurementPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public String get() {
        return preferences.getPreferences().getString(key, null);
    }

    public void set(String value) {
        preferences.getPreferences().edit().putString(key, value).apply();
    }
}
