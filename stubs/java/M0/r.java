// Stand-in for media3 ExtractorOutput (obfuscated members kept as the code names them).
package M0;

public interface r {
    void l();
}
