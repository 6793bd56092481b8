// Stand-in for Firebase Analytics' upload result sink.
package measurement;

import java.io.IOException;
import java.util.List;

public interface ResultSink {
    void onResult(boolean ok, int status, IOException error, byte[] body, String appId, List<String> rowIds);
}
