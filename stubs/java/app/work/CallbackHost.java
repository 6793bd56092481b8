// Stand-in for an unidentified library holder of an (int, Serializable) callback.
package app.work;

import java.io.Serializable;

public class CallbackHost {
    public final Callback callback;

    public CallbackHost(Callback callback) { this.callback = callback; }

    public interface Callback {
        void onPayload(int index, Serializable payload);
    }
}
