// Stand-in for Guava Charsets (obfuscated members kept as the code names them).
package t4;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class e_2 {
    public static final Charset c = StandardCharsets.UTF_8;
}
