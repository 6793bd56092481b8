// Stand-in for media3 VorbisUtil.VorbisIdHeader, a part of the Vorbis setup.
package extractor;

public class VorbisIdHeader {
}
