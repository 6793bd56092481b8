/*
 * Carries one named analytics command with its inputs and runs it against the shared session
 * tracker or config store. setSessionInfo adopts an outside visitor id and times and restarts the
 * session. setConfigSetting writes a setting and reports a rejected write. appendUrl gathers the
 * session values under lowercase keys.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;

public final class CommandTask extends AnalyticsTask {
    public SessionTracker session;
    public ConfigStore configStore;
    public String command;
    public String name;
    public String value;
    public AnalyticsEvent params;

    /**
     * Each known command has its own flush type (appendUrl 2, setConfigSetting 3, setSessionInfo
     * 4), and any other command falls back to 10; a null command throws, since a switch on a
     * String calls hashCode.
     */
    @Override
    public final int getFlushType() {
        switch (this.command) {
            case "appendUrl": {
                return 2;
            }
            case "setConfigSetting": {
                return 3;
            }
            case "setSessionInfo": {
                return 4;
            }
        }
        return 10;
    }

    @Override
    public final Object doWork() {
        SessionTracker sessionTracker = this.session;
        switch (this.command) {
            case "setSessionInfo": {
                AnalyticsEvent analyticsEvent = this.params;
                String sessionId = analyticsEvent.getParam("ora_vtid");
                // Long.parseLong throws NumberFormatException when either time parameter is null
                // or not a decimal number, and the session is then left untouched.
                long sessionEnd = Long.parseLong(analyticsEvent.getParam("ora_vt_f_tlh"));
                long loadedTime = Long.parseLong(analyticsEvent.getParam("ora_vtvs"));
                // values below this threshold are taken as seconds
                if (1000000000000L > sessionEnd) {
                    // For example, 1700000000 becomes 1700000000000, while a value already in
                    // milliseconds is kept as it is.
                    sessionEnd *= 1000;
                }
                if (1000000000000L > loadedTime) {
                    loadedTime *= 1000;
                }
                // Only a non-empty id with non-negative times is applied; otherwise the command
                // changes nothing and returns null.
                if (!TextUtils.isEmpty(sessionId) && 0 <= sessionEnd && 0 <= loadedTime) {
                    sessionTracker.persist = false;
                    sessionTracker.lastEvent = sessionEnd;
                    sessionTracker.visitorId = sessionId;
                    if (sessionTracker.persist) {
                        ((PreferenceStore) sessionTracker.store).putString("visitor id", sessionId);
                    }
                    sessionTracker.startSession(loadedTime);
                }
                return null;
            }
            case "setConfigSetting": {
                // When the store refuses the value, the result pairs the setting's name with the
                // value the store now holds.
                if (!configStore.setValue(this.name, this.value)) {
                    return new Pair(this.name, this.configStore.getValue(this.name));
                }
                return null;
            }
            case "appendUrl": {
                HashMap<String, String> paramsToAppend = new HashMap<>();
                paramsToAppend.put("ora_vtid".toLowerCase(Locale.ENGLISH), (String)sessionTracker.visitorId);
                paramsToAppend.put("ora_vt_f_tlh".toLowerCase(Locale.ENGLISH), String.valueOf(sessionTracker.lastEvent));
                paramsToAppend.put("ora_vtvs".toLowerCase(Locale.ENGLISH), String.valueOf(sessionTracker.sessionStart));

                throw null;
            }
        }
        return null;
    }
}
