// Stand-in for media3 NetworkTypeObserver.Api31.DisplayInfoCallback: tells 5G-NSA (10) from 4G (5).
package network;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

public class NetworkStateCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    private final NetworkStateReporter reporter;

    public NetworkStateCallback(NetworkStateReporter reporter) { this.reporter = reporter; }

    @Override public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
        int type = info.getOverrideNetworkType();
        boolean nsa = type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || type == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        NetworkStateReporter.updateNetworkType(reporter, nsa ? 10 : 5);
    }
}
