// Stand-in for Firebase Analytics' dynamite measurement service.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

public class AppMeasurementDynamiteService {
    public MeasurementHost host;

    public AppMeasurementDynamiteService(MeasurementHost host) {
        this.host = host;
    }
}
