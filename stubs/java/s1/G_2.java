// Stand-in for media3 TsPayloadReader (obfuscated members kept as the code names them).
package s1;

public interface G_2 {
    void b(k0.t_2 adjuster, M0.r output, C1.P_2 idGenerator);
}
