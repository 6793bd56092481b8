// Stand-in for the attribution SDK's batch storage (stored events and the current send id).
package app.analytics2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Diagnostics;

public class BatchStorage {
    public static final Diagnostics log = new Diagnostics("BatchStorage", '\0');
    public final Store store = new Store();
    public volatile long sendId;

    public long currentSendId() { return sendId; }

    public static class Store {
        public final Map<String, String> entries = new ConcurrentHashMap<>();

        public void delete(String key) { entries.remove(key); }
    }
}
