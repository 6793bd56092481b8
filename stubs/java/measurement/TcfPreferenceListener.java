// Stand-in for Firebase Analytics' IAB TCF preference listener.
package measurement;

import android.content.SharedPreferences;

public class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final ConsentController controller;

    public TcfPreferenceListener(ConsentController controller) {
        this.controller = controller;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key != null && key.startsWith("IABTCF_")) controller.tcfTask.schedule(500L);
    }
}
