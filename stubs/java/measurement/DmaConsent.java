// Stand-in for Firebase Analytics' DMA consent settings (stored as "source:consents").
package measurement;

import android.os.Bundle;
import java.util.EnumMap;

public class DmaConsent {
    public final EnumMap<ConsentType, ConsentStatus> consents = new EnumMap<>(ConsentType.class);
    public final int source;
    public final String serialized;

    public DmaConsent(EnumMap<ConsentType, ConsentStatus> consents, int source, Boolean adPersonalization, String cps) {
        this.consents.putAll(consents);
        this.source = source;
        this.serialized = source + ":" + ConsentState.encode(this.consents);
    }

    public DmaConsent(Boolean adUserData, int source, Boolean adPersonalization, String cps) {
        this(ConsentState.decode(adUserData == null ? "" : adUserData ? "--1" : "--0"), source, adPersonalization, cps);
    }

    public static DmaConsent parse(String serialized) {
        if (serialized == null) return new DmaConsent((Boolean) null, 100, null, null);
        int colon = serialized.indexOf(':');
        return new DmaConsent(ConsentState.decode(serialized.substring(colon + 1)),
                Integer.parseInt(serialized.substring(0, colon)), null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        String value = bundle.getString("ad_user_data");
        return new DmaConsent("granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null,
                source, null, null);
    }

    @Override
    public String toString() {
        return serialized;
    }
}
