// Stand-in for media3 AsynchronousMediaCodecAdapter.Factory (obfuscated members kept as the code names them).
package com.google.android.gms.internal.measurement;

import codec.AdapterRequest;
import codec.MediaAdapter;

import java.io.IOException;

public class O1_2 {
    public Object y;
    public Object z_3;
    public boolean x;

    public MediaAdapter h(AdapterRequest request) throws IOException {
        return new MediaAdapter(request, y, z_3);
    }
}
