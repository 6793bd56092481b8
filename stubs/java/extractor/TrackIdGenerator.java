// Stand-in for media3 TrackIdGenerator.
package extractor;

/**
 * Only stores its settings, without media3's id-generating methods.
 */
public class TrackIdGenerator {
    public final int programNumber;
    public final int firstTrackId;
    public final int trackIdIncrement;

    public TrackIdGenerator(int programNumber, int firstTrackId, int trackIdIncrement) {
        this.programNumber = programNumber;
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }
}
