// Stand-in for media3 AsynchronousMediaCodecAdapter.Factory.
package codec;

import java.io.IOException;

public class AsynchronousAdapterFactory {
    public Object callbackThreadSupplier;
    public Object queueingThreadSupplier;
    public boolean asyncCryptoFlagEnabled;

    /**
     * This stub creates no codec; media3 creates, configures and starts a MediaCodec here.
     */
    public MediaAdapter createAdapter(AdapterRequest request) throws IOException {
        return new MediaAdapter(request, callbackThreadSupplier, queueingThreadSupplier);
    }
}
