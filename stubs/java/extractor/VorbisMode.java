// Stand-in for media3 VorbisUtil.Mode, a part of the Vorbis setup.
package extractor;

public class VorbisMode {
}
