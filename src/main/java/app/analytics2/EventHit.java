package app.analytics2;

import callbacks.DefaultCallback;

import logging.Diagnostics;

public final class EventHit extends AnalyticsHit {

    public static final Diagnostics LOG = new Diagnostics(EventHit.class.getSimpleName(), '\u0000');

    public EventHit(long time) {
        super("EVENT", time);
    }

    @Override
    public final HitCallback callback() {
        return new DefaultCallback(16);
    }

    @Override
    public final String path() {
        return "/event";
    }
}
