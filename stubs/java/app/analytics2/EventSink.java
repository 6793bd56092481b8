// Stand-in for the attribution SDK's event API.
package app.analytics2;

import app.config.RawEventStore;

public interface EventSink {
    void send(RawEventStore event);
}
