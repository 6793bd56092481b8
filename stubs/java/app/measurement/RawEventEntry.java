// Stand-in for the measurement library's raw event row.
package app.measurement;

import com.google.android.gms.internal.measurement.EventMessage;

public class RawEventEntry {
    public final long rowId;
    public final long metadataFingerprint;
    public final boolean realtime;
    public final EventMessage event;

    public RawEventEntry(long rowId, long metadataFingerprint, boolean realtime, EventMessage event) {
        this.rowId = rowId;
        this.metadataFingerprint = metadataFingerprint;
        this.realtime = realtime;
        this.event = event;
    }
}
