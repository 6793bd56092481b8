// Stand-in for androidx.emoji2 DefaultGlyphChecker (shared builder and the paint that answers hasGlyph).
package emoji;

import android.graphics.Paint;

public class GlyphRenderer implements GlyphSource {
    public static final ThreadLocal<StringBuilder> BUILDER = new ThreadLocal<>();
    public final Paint paint;

    public GlyphRenderer(Paint paint) { this.paint = paint; }
}
