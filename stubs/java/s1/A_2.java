// Stand-in for media3 TsExtractor SectionPayloadReader (obfuscated members kept as the code names them).
package s1;

public interface A_2 {
    void b(k0.t_2 adjuster, M0.r output, C1.P_2 idGenerator);

    void c(k0.o_2 sectionData);
}
