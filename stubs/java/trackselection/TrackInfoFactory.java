// Stand-in for media3 DefaultTrackSelector.TrackInfo.Factory.
package trackselection;

import collect.FrozenList;
import media.TrackSet;

public interface TrackInfoFactory {
    FrozenList create(int rendererIndex, TrackSet trackGroup, int[] formatSupport);
}
