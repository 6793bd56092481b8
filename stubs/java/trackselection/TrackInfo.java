// Stand-in for media3 DefaultTrackSelector.TrackInfo.
package trackselection;

import media.TrackSet;

public class TrackInfo {
    public final int rendererIndex;
    public final TrackSet trackGroup;
    public final int trackIndex;
    public final SelectionParameters parameters;
    public final int formatSupport;

    public TrackInfo(int rendererIndex, TrackSet trackGroup, int trackIndex,
            SelectionParameters parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
