// Stand-in for the Firebase measurement network upload callback.
package app.events;

import java.io.IOException;
import java.util.Map;

public interface ChangeCallback {
    void onChange(String appId, int status, IOException error, byte[] body, Map<?, ?> headers);
}
