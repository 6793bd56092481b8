// Stand-in for androidx.emoji2 EmojiSpan (a span marker).
package emoji;

public class ReplacementMark {}
