// Stand-in for Firebase Analytics' dynamite measurement service.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementHost;

public class AppMeasurementDynamiteService {
    public MeasurementHost f;

    public AppMeasurementDynamiteService(MeasurementHost f) {
        this.f = f;
    }
}
