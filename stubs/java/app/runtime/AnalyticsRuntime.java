// Stand-in for Google Analytics v4's runtime thread check (the stand-in has no dedicated worker thread).
package app.runtime;

public class AnalyticsRuntime {
    /**
     * Empty in this stub, unlike Google Analytics v4, which throws off its worker thread.
     */
    public static void checkWorkerThread() {}
}
