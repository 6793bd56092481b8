// Stand-in for a media3 Vorbis setup part (obfuscated name kept as the code names it).
package M0;

public class A_2 {
}
