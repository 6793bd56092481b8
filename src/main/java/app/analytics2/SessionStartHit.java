package app.analytics2;

import app.config.ConfigHandler;

import logging.Diagnostics;

public final class SessionStartHit extends AnalyticsHit {

    public static final Diagnostics LOG = new Diagnostics(SessionStartHit.class.getSimpleName(), '\u0000');

    public int eventCount;

    public SessionStartHit(long time) {
        super("SESSION_START", time);
        this.eventCount = 0;
        this.immediate = true;
    }

    @Override
    public final HitCallback callback() {
        return new ConfigHandler(this, 11);
    }

    @Override
    public final String path() {
        return "/start";
    }
}
