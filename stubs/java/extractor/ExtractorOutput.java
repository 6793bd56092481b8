// Stand-in for media3 ExtractorOutput.
package extractor;

public interface ExtractorOutput {
    void endTracks();
}
