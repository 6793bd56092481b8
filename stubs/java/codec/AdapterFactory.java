// Stand-in for media3 MediaCodecAdapter.Factory.
package codec;

import java.io.IOException;

public interface AdapterFactory {
    MediaAdapter createAdapter(AdapterRequest request) throws IOException;
}
