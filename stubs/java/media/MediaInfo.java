// Stand-in for media3 MediaMetadata.
package media;

public class MediaInfo {
}
