// Stand-in for the Singular SDK's event router.
package app.analytics2;

import config.EventPayload;

public interface EventRouter {
    void routeEvent(EventPayload payload);

    void routeResult(RouteResult result);
}
