// Stand-in for media3 MediaCodecAdapter.Configuration (format.sampleMimeType named sampleType).
package codec;

public class AdapterRequest {
    public final Format format = new Format();

    public AdapterRequest(String sampleType) {
        format.sampleType = sampleType;
    }

    public static class Format {
        public String sampleType;
    }
}
