// Stand-in for media3 Player.Listener (the callbacks the code calls).
package media;

import text.CueList;

/**
 * These callbacks are abstract, so an implementer must define all three, unlike media3's
 * Player.Listener, whose callbacks all have empty default bodies.
 */
public interface PlayerListener {
    void onMediaMetadataChanged(MediaInfo mediaMetadata);

    void onAudioAttributesChanged(AudioSettings audioAttributes);

    void onCues(CueList cues);
}
