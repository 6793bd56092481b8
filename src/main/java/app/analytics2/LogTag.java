package app.analytics2;

import logging.Diagnostics;

public abstract class LogTag {

    public static final Diagnostics LOG = new Diagnostics(LogTag.class.getSimpleName(), '\u0000');
}
