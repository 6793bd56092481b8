// Stand-in for media3 TsPayloadReader.DvbSubtitleInfo.
package extractor;

/**
 * Has no subtitle type field, unlike media3's DvbSubtitleInfo.
 */
public class DvbSubtitleInfo {
    public final String language;
    public final byte[] initializationData;

    public DvbSubtitleInfo(String language, byte[] initializationData) {
        this.language = language;
        this.initializationData = initializationData;
    }
}
