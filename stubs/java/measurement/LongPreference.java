// Stand-in for Firebase Analytics' long preference.
package measurement;

public class LongPreference {
    private final MeasurementPreferences preferences;
    private final String key;

    public LongPreference(MeasurementPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public long get() {
        return preferences.getPreferences().getLong(key, 0L);
    }

    public void set(long value) {
        preferences.getPreferences().edit().putLong(key, value).apply();
    }
}
