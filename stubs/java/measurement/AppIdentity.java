// Stand-in for Firebase Analytics' app metadata component.
package measurement;

import android.content.Context;

public class AppIdentity extends MeasurementComponent {
    public String trackedId;
    public int trackedIdChanges;
    private String gmpAppId;

    public AppIdentity(MeasurementHost host, long dynamiteVersion, long initValue) {
        super(host);
    }

    @Override
    public void onInitialize() {
        Context context = ((AppMeasurementService) host).context;
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        gmpAppId = id == 0 ? null : context.getString(id);
    }

    public String getPackageName() {
        return ((AppMeasurementService) host).context.getPackageName();
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public void onTrackedIdChanged() {
        trackedIdChanges++;
    }
}
