// Stand-in for the measurement library's network response receiver.
package measurement;

import java.io.IOException;

public interface NetworkResponseReceiver {
    void onResponse(int status, IOException error, byte[] body);
}
