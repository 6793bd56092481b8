// Stand-in for a media3 image renderer: queued thumbnails, buffered position, thumbnails output.
package thumbnails;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailRenderer {
    public final List<ThumbnailImageData> pendingThumbnailData = new ArrayList<>();
    public final List<ThumbnailImageData> output = new ArrayList<>();
    public long bufferedPositionUs = -9223372036854775807L;

    public void processPendingThumbnailData(ThumbnailImageData data) {
        if (pendingThumbnailData.remove(data)) output.add(data);
    }
}
