// Stand-in for the measurement library's raw event row.
package app.measurement;

import com.google.android.gms.internal.measurement.k1_2;

public class RawEventEntry {
    public final long rowId;
    public final long metadataFingerprint;
    public final boolean realtime;
    public final k1_2 event;

    public RawEventEntry(long rowId, long metadataFingerprint, boolean realtime, k1_2 event) {
        this.rowId = rowId;
        this.metadataFingerprint = metadataFingerprint;
        this.realtime = realtime;
        this.event = event;
    }
}
