// Stand-in for an unidentified media library type.
package playback;

public interface PlaybackEntry {
}
