// Stand-in for media3 TimestampAdjuster.
package extractor;

public class TimestampAdjuster {
    public final long firstSampleTimestampUs;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    /**
     * Returns the stored value as is; media3 returns C.TIME_UNSET while it holds its shared or
     * no-offset mode value.
     */
    public long getFirstSampleTimestampUs() {
        return firstSampleTimestampUs;
    }
}
