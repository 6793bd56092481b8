// Stand-in for a media3 image decoder: decodes the encoded bytes with BitmapFactory.
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCodec {
    public static Bitmap decode(byte[] data, Object metadata) {
        // Bytes BitmapFactory cannot decode give null here; media3's bitmap decoder fails with an
        // exception instead.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
