// Stand-in for Firebase Analytics' trigger URI record.
package measurement;

public class TriggerRecord {
    public final int id;
    public final long timestamp;

    public TriggerRecord(int id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }
}
