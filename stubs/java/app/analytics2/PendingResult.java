// Stand-in for the attribution SDK's pending result (filled by a callback, waited on with a latch).
package app.analytics2;

import java.util.Map;

public class PendingResult {
    public volatile Map result;
    public volatile long elapsed;
}
