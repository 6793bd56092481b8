// Stand-in for Firebase Analytics' server-side tagging (sGTM) state.
package measurement;

import android.text.TextUtils;

public class ServerSideState {
    public final AppMeasurementService host;
    public long expiresAt;

    public ServerSideState(AppMeasurementService host) {
        this.host = host;
    }

    public boolean isActive() {
        return !TextUtils.isEmpty(host.preferences.serverSideUrl.get());
    }

    public boolean isExpired() {
        return expiresAt <= System.currentTimeMillis();
    }
}
