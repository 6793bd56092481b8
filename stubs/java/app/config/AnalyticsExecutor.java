// Stand-in for Google Analytics v4's worker executor (one background thread).
package app.config;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AnalyticsExecutor extends ThreadPoolExecutor {
    public AnalyticsExecutor() { super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()); }
}
