// Stand-in for media3 DefaultTrackSelector.TrackInfo.Factory.
package trackselection;

import com.google.common.collect.ImmutableList;
import media.TrackSet;

public interface TrackInfoFactory {
    ImmutableList<Object> create(int rendererIndex, TrackSet trackGroup, int[] formatSupport);
}
