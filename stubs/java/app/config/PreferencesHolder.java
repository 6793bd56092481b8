// Stand-in for the measurement library's preferences holder.
package app.config;

import android.content.SharedPreferences;

public class PreferencesHolder {
    public final SharedPreferences preferences;
    public final Object config;

    public PreferencesHolder(SharedPreferences preferences, Object config) {
        this.preferences = preferences;
        this.config = config;
    }
}
