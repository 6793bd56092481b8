// Stand-in for the Singular Flutter plugin's channel holder (its main-thread handler).
package bridge;

import android.os.Handler;

public class BridgeChannel {
    public final Handler mainHandler;

    public BridgeChannel(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }
}
