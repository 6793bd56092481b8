// Stand-in for Firebase Analytics' boolean preference.
package measurement;

public class BooleanPreference {
    private final MeasurementPreferences preferences;
    private final String key;

    public BooleanPreference(MeasurementPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public boolean get() {
        return preferences.getPreferences().getBoolean(key, false);
    }

    public void set(boolean value) {
        preferences.getPreferences().edit().putBoolean(key, value).apply();
    }
}
