// Stand-in for media3 TsPayloadReader.EsInfo.
package extractor;

import java.util.List;

public class EsInfo {
    public final int streamType;
    public final String language;
    public final int audioType;
    public final List dvbSubtitleInfos;
    public final byte[] descriptorBytes;

    public EsInfo(int streamType, String language, int audioType, List dvbSubtitleInfos, byte[] descriptorBytes) {
        this.streamType = streamType;
        this.language = language;
        this.audioType = audioType;
        // Stored as given here; media3 wraps the list unmodifiable and turns null into an empty
        // list.
        this.dvbSubtitleInfos = dvbSubtitleInfos;
        this.descriptorBytes = descriptorBytes;
    }
}
