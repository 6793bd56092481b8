// Stand-in for media3 BinarySearchSeeker.SeekTimestampConverter.
package seeking;

public interface TimestampConverter {
    long timeUsToTargetTime(long timeUs);
}
