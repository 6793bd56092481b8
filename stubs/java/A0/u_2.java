// Stand-in for a media3 Vorbis setup part (obfuscated name kept as the code names it).
package A0;

public class u_2 {
}
