// Stand-in for media3 TsPayloadReader.DvbSubtitleInfo (obfuscated name kept as the code names it).
package s1;

public class F_2 {
    public final String language;
    public final byte[] initializationData;

    public F_2(String language, byte[] initializationData) {
        this.language = language;
        this.initializationData = initializationData;
    }
}
