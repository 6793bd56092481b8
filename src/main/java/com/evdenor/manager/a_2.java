package com.evdenor.manager;

import measurement.MeasurementHost;
import measurement.MeasurementServiceClient;

/** Small helpers the app's shrinker gathered here from several callers. */
public final class a_2 {
    private a_2() {
    }

    /** Outlined use of a value whose result the callers drop. */
    public static void w(Object value) {
    }

    public static String k(String a, String b, String c) {
        return a + b + c;
    }

    /** The host's service client, checked to be ready (the host's own getRemoteService). */
    public static MeasurementServiceClient p(MeasurementHost host) {
        return host.getRemoteService();
    }
}
