// Stand-in for a media3 image renderer's decoded thumbnail.
package thumbnails;

import android.graphics.Bitmap;

public class ThumbnailImageData {
    public final long timeUs;
    public final Bitmap bitmap;

    public ThumbnailImageData(long timeUs, Bitmap bitmap) {
        this.timeUs = timeUs;
        this.bitmap = bitmap;
    }
}
