// Stand-in for media3 TrackIdGenerator (obfuscated name kept as the code names it).
package C1;

public class P_2 {
    public final int programNumber;
    public final int firstTrackId;
    public final int trackIdIncrement;

    public P_2(int programNumber, int firstTrackId, int trackIdIncrement) {
        this.programNumber = programNumber;
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }
}
