// Stand-in for media3 AudioCapabilitiesReceiver: keeps the current audio capabilities.
package referrer;

public class ReferrerParser {
    public Object settings;
    public Object source;
    public ReferrerReader.Capabilities capabilities;
    public int changes;

    public void update(ReferrerReader.Capabilities newCapabilities) {
        // Only counts the change, where media3's receiver calls its listener, and it applies
        // updates whether or not it is registered, while media3 ignores them when unregistered.
        if (!newCapabilities.equals(capabilities)) {
            capabilities = newCapabilities;
            changes++;
        }
    }
}
