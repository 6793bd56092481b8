// Stand-in for media3 TsPayloadReader.Factory (obfuscated members kept as the code names them).
package A6;

public interface e_2 {
    s1.G_2 a(int streamType, F3.q_2 esInfo);
}
