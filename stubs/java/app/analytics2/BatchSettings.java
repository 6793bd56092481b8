// Stand-in for the attribution SDK's batching settings.
package app.analytics2;

public class BatchSettings {
    private final boolean batching;
    private final boolean sending;

    public BatchSettings(boolean batching, boolean sending) {
        this.batching = batching;
        this.sending = sending;
    }

    public static BatchSettings defaults() { return new BatchSettings(false, true); }

    public boolean isBatchingEnabled() { return batching; }

    public boolean isSendingEnabled() { return sending; }
}
