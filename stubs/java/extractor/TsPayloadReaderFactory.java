// Stand-in for media3 TsPayloadReader.Factory.
package extractor;

public interface TsPayloadReaderFactory {
    TsPayloadReader createPayloadReader(int streamType, EsInfo esInfo);
}
