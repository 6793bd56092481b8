// Stand-in for Google Analytics v4's cached campaign receiver check.
package app.runtime;

public class ReceiverCheckCache {
    public static Boolean campaignReceiverEnabled;
}
