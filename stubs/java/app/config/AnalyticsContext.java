// Stand-in for Google Analytics v4's analytics context (application context and runtime).
package app.config;

import android.content.Context;

public class AnalyticsContext {
    public final Object runtime;
    public final Context appContext;

    public AnalyticsContext(Context appContext, Object runtime) {
        this.appContext = appContext;
        this.runtime = runtime;
    }
}
