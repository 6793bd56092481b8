// Stand-in for the measurement library's network response receiver (obfuscated names kept as the code names them).
package k4;

import java.io.IOException;

public interface O0_2 {
    void j(int status, IOException error, byte[] body);
}
