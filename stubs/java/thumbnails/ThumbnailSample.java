// Stand-in for a media3 image renderer's encoded thumbnail sample.
package thumbnails;

public class ThumbnailSample {
    public final long timeUs;
    public final byte[] data;
    public final Object metadata;

    public ThumbnailSample(long timeUs, byte[] data, Object metadata) {
        this.timeUs = timeUs;
        this.data = data;
        this.metadata = metadata;
    }
}
