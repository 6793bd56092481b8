// Stand-in for media3 Util (obfuscated members kept as the code names them).
package k0;

public class u_2 {
    public static final byte[] f = new byte[0];
}
