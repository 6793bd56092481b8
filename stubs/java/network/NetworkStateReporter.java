// Stand-in for media3 NetworkTypeObserver (the network type it holds).
package network;

public class NetworkStateReporter {
    public int networkType;

    public static void updateNetworkType(NetworkStateReporter reporter, int networkType) {
        // Always stores the type; media3's observer returns early when the type is unchanged and
        // otherwise notifies its registered listeners.
        reporter.networkType = networkType;
    }
}
