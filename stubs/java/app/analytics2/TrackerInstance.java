// Stand-in for the attribution SDK's instance singleton (session, device info, config, API manager).
package app.analytics2;

import java.util.HashMap;
import java.util.Map;

import app.config.RawEventStore;
import tasks.DispatchTask;

public class TrackerInstance implements EventSink {
    public static TrackerInstance instance;

    public boolean initialized;
    public final Session session = new Session();
    public final Map<String, String> deviceInfo = new HashMap<>();
    public final Config config = new Config();
    public EventHandler eventHandler;

    /** Records the event through the custom-event path (DispatchTask kind 27), which queues and sends it. */
    @Override
    public void send(RawEventStore event) {
        new DispatchTask(event, 27).run();
    }

    public static class Session {
        public long startTime;
        public long sequence;
    }

    public static class Config {
        public String apiKey;
        public String appVersion;
        public String customUserId;
        public String sdkVersion;
        /** Base URL the hits are posted to. */
        public String endpoint;
    }

    /** The API manager: queues hits persistently and has the dispatcher send them. */
    public static class EventHandler {
        public final EventDispatcher dispatcher;

        public EventHandler(EventDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public void enqueue(AnalyticsHit hit) {
            synchronized (dispatcher.queue) {
                dispatcher.queue.storage.add(hit.toJsonString());
            }
            processQueue();
        }

        public void processQueue() { dispatcher.scheduleNext(); }
    }
}
