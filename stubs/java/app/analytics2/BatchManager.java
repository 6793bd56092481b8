// Stand-in for the attribution SDK's batch manager (events keyed by JSON keys carrying send_id).
package app.analytics2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import logging.Diagnostics;

public class BatchManager {
    public static final Diagnostics log = new Diagnostics("BatchManager", '\0');
    public static volatile BatchManager instance;

    public final Map<String, AnalyticsHit> events = new ConcurrentHashMap<>();
    public final BatchStorage storage;
    public final Semaphore sendLock = new Semaphore(1);
    public final Semaphore lock = new Semaphore(1);
    public long cutoffId;

    public BatchManager(BatchStorage storage) { this.storage = storage; }

    public static BatchManager getInstance() { return instance; }
}
