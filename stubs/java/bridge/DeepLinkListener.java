// Stand-in for the Singular Flutter plugin's deep link listener.
package bridge;

public class DeepLinkListener {
    public final BridgeChannel channel;

    public DeepLinkListener(BridgeChannel channel) {
        this.channel = channel;
    }
}
