// Stand-in for androidx.emoji2 TypefaceEmojiRasterizer (glyphState: 0 unknown, 1 absent, 2 present).
package emoji;

public class GlyphSpan {
    public int glyphState;
    private final MetadataItem metadata;

    public GlyphSpan(MetadataItem metadata) { this.metadata = metadata; }

    public MetadataItem metadata() { return metadata; }
}
