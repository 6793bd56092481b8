/*
 * Runs an event through category-based handling and then stores or sends it. The event's dcsuri
 * parameter is mapped to a category of interaction, screen_view or custom, that category's list is
 * looked up in the payload map, and a non-immediate SendEventTask then processes the event on the
 * same thread. Its nonzero flush type makes execute notify the EventNotifier afterwards, and
 * because it is marked exempt it runs only while collection and CX are both enabled.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

public final class PushEventTask extends AnalyticsTask
{
    public final AnalyticsEvent event;
    public final ConfigStore config;
    public final ExecutorService executor;
    public final EventManager eventManager;
    public final EventSender sender;
    public final SessionTracker session;
    public final HashMap payload;
    
    public PushEventTask(final AnalyticsEvent event, final ConfigStore config, final SessionTracker session, final EventManager eventManager, final EventSender sender, final ExecutorService executor, final HashMap payload) {
        this.event = event;
        this.config = config;
        this.session = session;
        this.eventManager = eventManager;
        this.sender = sender;
        this.payload = payload;
        this.executor = executor;
    }
    
    @Override
    public final Object doWork() {
        // With no payload, or an empty one, the category step is skipped and the event goes
        // straight to processing.
        if (this.payload != null && this.payload.size() > 0) {
            final String uri = this.event.getParam("dcsuri");
            // Map the event path to its category key
            String category = "custom";
            // A missing dcsuri, or any path not listed below, keeps the custom category.
            if (uri != null) {
                // /video/play maps to interaction and /fragment/resume to screen_view, while an
                // unlisted path such as /foo stays custom.
                switch (uri) {
                    case "/search":
                    case "/video/completion":
                    case "/ad/click":
                    case "/cart/transaction":
                    case "/application/drag_and_drop":
                    case "/video/beacon":
                    case "/conversion":
                    case "/video/resume":
                    case "/video/load":
                    case "/video/play":
                    case "/video/seek":
                    case "/content/view":
                    case "/product":
                    case "/video/quartile":
                    case "/video/volume_change":
                    case "/ad/impression":
                    case "/media":
                    case "/button":
                    case "/video/load_meta":
                    case "/video/error":
                    case "/video/pause":
                        category = "interaction";
                        break;
                    case "/application/background":
                    case "/activity/resume":
                    case "/activity/pause":
                    case "/activity/start":
                    case "/application/error":
                    case "/application/start":
                    case "/application/terminate":
                    case "/fragment/pause":
                    case "/fragment/start":
                    case "/activity/end":
                    case "/fragment/stop":
                    case "/fragment/resume":
                    case "/application/foreground":
                    case "/screen/view":
                    case "/application/notification":
                        category = "screen_view";
                        break;
                    default:
                        break;
                }
            }
            // A missing or empty list for the category leaves the event to the processing step
            // below unchanged.
            final ArrayList list = (ArrayList)this.payload.get(category);
            if (list != null && !list.isEmpty()) {
                final Iterator iterator = list.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    throw null;
                }
            }
        }
        // Passing false for immediate means the event is stored first, and an extra send starts
        // only once the store reaches the sender's threshold.
        new SendEventTask(this.event, this.config, this.session, this.eventManager, this.sender, false).processEvent();
        return null;
    }
    
    @Override
    public final int getFlushType() {
        return 7;
    }
    
    @Override
    public final boolean isDebugExempt() {
        // Overrides the base rule, which exempts only SendEventTask, so this task is also skipped
        // while collection or CX is disabled.
        return true;
    }
}
