// Stand-in for media3 MediaSourceList (its analytics collector).
package engine;

import sessions.SessionListener;

public class PlayerEngine {
    public final SessionListener analytics;

    public PlayerEngine(SessionListener analytics) { this.analytics = analytics; }
}
