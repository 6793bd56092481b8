// Stand-in for media3 VorbisUtil.CommentHeader, a part of the Vorbis setup.
package extractor;

public class VorbisCommentHeader {
}
