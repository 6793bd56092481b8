// Stand-in for media3 MimeTypes.getTrackType.
package tracks;

public class TrackTypes {
    public static int getTrackType(String mimeType) {
        if (mimeType == null) return -1;
        if (mimeType.startsWith("audio/")) return 1;
        if (mimeType.startsWith("video/")) return 2;
        // Unlike media3, image types are not mapped to 4, and the only application type mapped to
        // text is subrip.
        return mimeType.startsWith("text/") || mimeType.startsWith("application/x-subrip") ? 3 : -1;
    }
}
