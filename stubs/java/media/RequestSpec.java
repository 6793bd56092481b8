// Stand-in for media3 MediaItem.
package media;

public class RequestSpec {
    public final PlaybackSettings playback;

    public RequestSpec(PlaybackSettings playback) { this.playback = playback; }
}
