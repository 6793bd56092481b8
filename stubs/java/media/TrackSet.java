// Stand-in for media3 TrackGroup.
package media;

public class TrackSet {
    public final int length;

    public TrackSet(int length) { this.length = length; }
}
