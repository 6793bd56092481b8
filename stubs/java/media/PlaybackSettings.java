// Stand-in for media3 MediaItem.LocalConfiguration (its DRM configuration).
package media;

public class PlaybackSettings {
    public final DrmSettings drm;

    public PlaybackSettings(DrmSettings drm) { this.drm = drm; }
}
