// Stand-in for media3 FlacStreamMetadata (the fields the seeker reads).
package seeking;

public class StreamMetadata {
    public final int sampleRate;
    public final long totalSamples;

    public StreamMetadata(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
