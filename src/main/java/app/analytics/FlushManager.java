package app.analytics;

/** Post-task flush. Events are already in ora.db when a task ends and are sent by the send windows, so nothing is held here to flush. */
public final class FlushManager {
    public static final FlushManager instance = new FlushManager();

    public static FlushManager getInstance() {
        return instance;
    }

    public void flush(Object listener) {
    }
}
