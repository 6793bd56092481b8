// Stand-in for the attribution SDK's batching step: the event joins the batch under a key with the current send id.
package app.analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchSendTask implements Runnable {
    private final BatchManager manager;
    private final AnalyticsHit hit;
    private final boolean batching;

    public BatchSendTask(BatchManager manager, AnalyticsHit hit, boolean batching, boolean sending) {
        this.manager = manager;
        this.hit = hit;
        this.batching = batching;
    }

    @Override
    public void run() {
        if (manager == null || !batching) return;
        try {
            String key = new JSONObject().put("send_id", manager.storage.currentSendId()).put("t", hit.time).toString();
            manager.events.put(key, hit);
            manager.storage.store.entries.put(key, hit.toJsonString());
        } catch (JSONException e) {
            BatchManager.log.error(e.toString());
        }
    }
}
