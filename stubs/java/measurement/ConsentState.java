// Stand-in for Firebase Analytics' consent settings with their source (a lower source number takes precedence).
package measurement;

import java.util.EnumMap;
import java.util.Map;

public class ConsentState {
    public final EnumMap<ConsentType, ConsentStatus> consents = new EnumMap<>(ConsentType.class);
    public final int source;

    public ConsentState(EnumMap<ConsentType, ConsentStatus> consents, int source) {
        this.consents.putAll(consents);
        this.source = source;
    }

    public ConsentState(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    public static boolean canOverride(int proposed, int stored) {
        return proposed <= stored;
    }

    /** Only an explicit denial withholds consent. */
    public boolean isGranted(ConsentType type) {
        return consents.get(type) != ConsentStatus.DENIED;
    }

    /** One character per consent type: '-' unset, '0' denied, '1' granted. */
    public static String encode(Map<ConsentType, ConsentStatus> consents) {
        StringBuilder out = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            ConsentStatus status = consents.get(type);
            out.append(status == null || status == ConsentStatus.UNINITIALIZED ? '-' : status == ConsentStatus.GRANTED ? '1' : '0');
        }
        return out.toString();
    }

    public static EnumMap<ConsentType, ConsentStatus> decode(String encoded) {
        EnumMap<ConsentType, ConsentStatus> consents = new EnumMap<>(ConsentType.class);
        for (int i = 0; i < encoded.length() && i < ConsentType.values().length; i++) {
            char c = encoded.charAt(i);
            consents.put(ConsentType.values()[i],
                    c == '1' ? ConsentStatus.GRANTED : c == '0' ? ConsentStatus.DENIED : ConsentStatus.UNINITIALIZED);
        }
        return consents;
    }
}
