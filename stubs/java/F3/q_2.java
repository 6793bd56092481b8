// Stand-in for media3 TsPayloadReader.EsInfo (obfuscated name kept as the code names it).
package F3;

import java.util.List;

public class q_2 {
    public final int streamType;
    public final String language;
    public final int audioType;
    public final List dvbSubtitleInfos;
    public final byte[] descriptorBytes;

    public q_2(int streamType, String language, int audioType, List dvbSubtitleInfos, byte[] descriptorBytes) {
        this.streamType = streamType;
        this.language = language;
        this.audioType = audioType;
        this.dvbSubtitleInfos = dvbSubtitleInfos;
        this.descriptorBytes = descriptorBytes;
    }
}
