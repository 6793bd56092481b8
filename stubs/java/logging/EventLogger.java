// Stand-in for Facebook SDK InternalAppEventsLogger: keeps each logged event (name, params).
package logging;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import java.util.ArrayList;
import java.util.List;

public class EventLogger {
    public static final List<Pair<String, Bundle>> logged = new ArrayList<>();

    public EventLogger(Context context, String applicationId) {}

    /**
     * Only kept in the static list; the Facebook SDK's logger queues the event for upload.
     */
    public void logEvent(String eventName, Bundle parameters) { logged.add(Pair.create(eventName, parameters)); }
}
