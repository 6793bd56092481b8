// Stand-in for Firebase Analytics' AppMeasurementJobService callback.
package measurement;

import android.app.job.JobParameters;

public interface JobCallback {
    void finishJob(JobParameters parameters);
}
