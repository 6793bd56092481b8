// Stand-in for media3 TsPayloadReader.
package extractor;

public interface TsPayloadReader {
    void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator);
}
