// Stand-in for media3 TimestampAdjuster (obfuscated members kept as the code names them).
package k0;

public class t_2 {
    public final long firstSampleTimestampUs;

    public t_2(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    public long d() {
        return firstSampleTimestampUs;
    }
}
