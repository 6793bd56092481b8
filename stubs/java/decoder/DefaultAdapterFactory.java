// Stand-in for media3 SynchronousMediaCodecAdapter.Factory.
package decoder;

import codec.AdapterFactory;
import codec.AdapterRequest;
import codec.MediaAdapter;

public class DefaultAdapterFactory implements AdapterFactory {
    public DefaultAdapterFactory(int kind) {
    }

    @Override
    public MediaAdapter createAdapter(AdapterRequest request) {
        // Creates and starts no MediaCodec; media3's factory creates, configures and starts one
        // for the request before wrapping it.
        return new MediaAdapter(request, null, null);
    }
}
