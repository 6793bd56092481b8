// Stand-in for androidx.emoji2 EmojiCompat.GlyphChecker.
package emoji;

public interface GlyphSource {}
