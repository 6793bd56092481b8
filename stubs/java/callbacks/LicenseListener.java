// Stand-in for the Play licensing result listener: hands the answer to the licence status job.
package callbacks;

import app.analytics2.DispatchTask;

public class LicenseListener {
    public final Object task;

    public LicenseListener(Object task) {
        this.task = task;
    }

    public void verifyLicense(int responseCode, String signedData, String signature) {
        new DispatchTask(this, responseCode, signedData, signature).run();
    }
}
