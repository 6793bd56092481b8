// Stand-in for media3 TsExtractor SectionPayloadReader.
package extractor;

public interface SectionPayloadReader {
    void init(TimestampAdjuster timestampAdjuster, ExtractorOutput output, TrackIdGenerator idGenerator);

    void consume(ParsableByteArray sectionData);
}
