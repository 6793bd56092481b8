/*
 * Sends analytics events as one compressed JSON POST per send window, either stored events from
 * the queue or a single session event. doWork runs sendWindow unless paused. sendWindow checks for
 * events and network health, selectBatch fills the batch field, and the next end point is popped
 * from pendingWindows, which fillWindows builds from config. sendBatch stamps the connection type,
 * moves params shared by every event into a static object, and hands the request to a RequestTask
 * whose EventBatchCallback holds the end point, batch and remaining retries. ResultCallback finds
 * the rows to delete through this task's batch field, so that field must still hold the sent batch
 * when the result arrives.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import callbacks.ResultCallback;

import collections.Pool;

import endpoint.EndPoint;

import errors.InvalidUrlException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import json.JsonUtils;

import network.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConstraintsTracker;
import logging.DebugLog;

/**
 * Sends stored analytics events in batches, using one end point per send window.
 */
public final class EventSenderTask extends AnalyticsTask {
    public final ConfigStore config;
    public final AnalyticsEvent session;
    /**
     * Left null by the session constructor. sendWindow short-circuits on the session flag and
     * selectBatch takes the session branch, so queue is only read when session is null.
     */
    public EventManager queue;
    /**
     * Stack of end points. Entries at and above size have been popped in this cycle and are reused
     * once size reaches zero.
     */
    public Pool pendingWindows;
    /**
     * Requests the whole queue count instead of batchSize, still capped by the per-send setting;
     * it stays false for a session sender.
     */
    public boolean useQueueSize;
    public final HealthStatus network;
    public int batchSize;
    /**
     * Written through the EventSender when sendBatch gets no end point, and read by doWork. It is
     * volatile so that a write from another thread is seen by the next window.
     */
    public volatile boolean paused;
    /**
     * Most recent batch. It is replaced on each queue window but kept on the session path, so once
     * the session event is added it is resent every window.
     */
    public ConstraintsTracker batch;

    public EventSenderTask(ConfigStore config, HealthStatus network, boolean isPaused, AnalyticsEvent sessionEvent) {
        this.config = config;
        this.network = network;
        this.paused = isPaused;
        this.session = sessionEvent;
        // Must run before any window, since pendingWindows is only assigned here.
        fillWindows();
        this.batch = new ConstraintsTracker(config.context, 8);
    }

    @Override
    public final boolean isDebugExempt() {
        return true;
    }

    @Override
    public final int getFlushType() {
        return 1;
    }

    @Override
    public final Object doWork() {
        // While paused, a window sends nothing and returns null.
        if (!paused) {
            sendWindow();
        }
        return null;
    }

    /**
     * Either pulls a fresh batch from the queue or, for a session sender, reuses the current
     * batch, adding the session event only when it is empty.
     */
    public final ConstraintsTracker selectBatch(boolean useSessionEvent) {
        if (!useSessionEvent) {
            int sendPerEndpoint = Math.max(batchSize, ConfigKey.EVENTS_PER_SEND.getInt());
            // With useQueueSize the whole queue is requested, otherwise the larger of batchSize
            // and the per-send setting. Both are capped by that setting, e.g. batchSize 50,
            // setting 20 and queue 100 give 20.
            int requestedCount = useQueueSize ? queue.getEventCount() : sendPerEndpoint;
            int limit = ConfigKey.EVENTS_PER_SEND.getInt();
            int count = Math.min(requestedCount, limit);
            ConstraintsTracker selected;
            // The queue is read while holding its monitor.
            synchronized (queue) {
                selected = queue.eventDatabase.loadEvents(count);
            }
            // The new batch replaces the previous one even when it is empty. ResultCallback later
            // reads this field to learn which rows to delete.
            batch = selected;
        } else if (batch.events.size() == 0) {
            // The session event is stamped with the current connection type and keyed by the
            // current time, then left in batch for later windows.
            String connectionType = Initializer.getConnectionType(config.context);
            session.putParam("wt.ct", connectionType);
            batch.events.put(System.currentTimeMillis(), session);
        }
        return batch;
    }

    /**
     * Rebuilds the end point stack from config. A null list leaves it empty.
     */
    public final void fillWindows() {
        // A fresh empty pool drops any end points from an earlier fill.
        Pool pool = new Pool();
        pool.size = 0;
        pool.items = new Object[0];
        pendingWindows = pool;
        // With no end points the stack stays empty, and sendWindow then pops null and sends
        // nothing.
        if (config.loadEndPoints() == null) {
            return;
        }
        // End points are pushed in config order, so the last one is popped first: for [A, B, C]
        // the windows use C, B, A, then C again.
        for (EndPoint endPoint : config.loadEndPoints()) {
            // push the end point, growing the backing array by one when full
            Pool windows = pendingWindows;
            int size = windows.size;
            Object[] items = windows.items;
            // Grows by one, so capacity always equals the count.
            if (size == items.length) {
                windows.items = Arrays.copyOf(items, items.length + 1);
            }
            windows.items[windows.size++] = endPoint;
        }
    }

    public final void sendWindow() {
        // A non-null session makes this a session sender whose windows never read the queue.
        boolean useSessionEvent = false;
        if (session != null) {
            useSessionEvent = true;
        }
        // A send needs either the session event or queued events, plus a healthy network;
        // otherwise only a debug line is logged.
        if ((useSessionEvent || queue.getEventCount() > 0) && network.isHealthy()) {
            ConstraintsTracker selectedBatch = selectBatch(useSessionEvent);
            // An empty selection ends the window before popping, so the end point rotation only
            // advances when something is sent.
            if (selectedBatch != null && selectedBatch.events.size() > 0) {
                // pop the most recently added end point
                Pool windows = pendingWindows;
                int size = windows.size;
                Object next;
                // Once every end point has been used, the size is reset to the array length, so
                // this window starts again from the last end point.
                if (size >= 1) {
                    next = windows.items[windows.size = size - 1];
                } else {
                    windows.size = windows.items.length;
                    // With no end points at all the pop yields null and the window ends without a
                    // log line.
                    next = windows.size == 0 ? null : windows.items[--windows.size];
                }
                EndPoint endPoint = (EndPoint) next;
                if (endPoint != null) {
                    ResultCallback callback = new ResultCallback(0);
                    // sessionSend keeps ResultCallback from deleting rows, since the session batch
                    // is keyed by send time rather than by stored event ids.
                    callback.sender = this;
                    callback.sessionSend = useSessionEvent;
                    // The end point's retryCount starts the countdown that sendBatch ends at zero.
                    sendBatch(endPoint, selectedBatch, endPoint.retryCount, callback);
                    return;
                }
                return;
            }
            return;
        }
        DebugLog.log(Log.DEBUG, "ORATaskEventSender", "Skipping send window due to no events, low battery, or no network connection");
    }

    /**
     * Builds and sends one request for the batch, or reports failure through the callback without
     * sending: (2, 3) after pausing the whole sender when there is no end point.
     */
    public final void sendBatch(EndPoint endpoint, ConstraintsTracker eventBatch, int retries, ResultCallback callback) {
        // Reaching zero retries reports (2, 4) before any request is built.
        if (retries == 0) {
            callback.onResult(2, 4, null);
        } else if (endpoint == null) {
            // A null end point pauses the shared EventSender. It is marked suspended, its
            // scheduled task is cancelled without interrupting a running window, and its send task
            // is paused, so doWork skips later windows.
            EventSender eventSender = (EventSender) DataCollector.getInstance().sender;
            eventSender.suspended = true;
            Future<?> future = eventSender.scheduledTask;
            if (future != null) {
                future.cancel(false);
            }
            eventSender.sendTask.paused = true;
            DebugLog.log(Log.DEBUG, "ORAEventSender", "EventSender paused");
            callback.onResult(2, 3, null);
        } else {
            String connectionType = Initializer.getConnectionType(config.context);
            // Every event is stamped with the current connection type before params are compared.
            for (int i = 0; i < eventBatch.events.size(); i++) {
                ((AnalyticsEvent) new LinkedList(eventBatch.events.values()).get(i)).putParam("wt.ct", connectionType);
            }
            String url = endpoint.collectionUrl.toString();
            // For each key, collects its distinct values and how many events carry it.
            HashMap valuesByKey = new HashMap();
            HashMap countsByKey = new HashMap();
            HashMap commonParams = new HashMap();
            Iterator it = eventBatch.events.entrySet().iterator();
            while (it.hasNext()) {
                for (Map.Entry entry : (Set<Map.Entry>) ((AnalyticsEvent) ((Map.Entry) it.next()).getValue()).params.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // count ends as the number of events that carry the key, since a key occurs at
                    // most once per params map; for example, three events with wt.ct give 3.
                    int count = 1;
                    if (valuesByKey.containsKey(key)) {
                        ((Set) valuesByKey.get(key)).add(value);
                        count = ((Integer) countsByKey.get(key)).intValue() + 1;
                    } else {
                        HashSet values = new HashSet();
                        values.add(value);
                        valuesByKey.put(key, values);
                    }
                    countsByKey.put(key, Integer.valueOf(count));
                }
            }
            for (Map.Entry entry : (Set<Map.Entry>) valuesByKey.entrySet()) {
                Set set = (Set) valuesByKey.get(entry.getKey());
                String key = (String) entry.getKey();
                // A key becomes static only when every event carries it with one single value. For
                // example, three events all with wt.ct=wifi qualify; two out of three do not.
                if (1 == set.size() && ((Integer) countsByKey.get(key)).intValue() == eventBatch.events.size()) {
                    String value = ((String) set.toArray()[0]);
                    if (key != null) {
                        // Static keys are stored lowercased. When two keys differ only in case,
                        // whichever is visited later replaces the other.
                        commonParams.put(key.toLowerCase(Locale.ENGLISH), value);
                    }
                }
            }
            // Without a context on the batch, no stored module values are added.
            Context context = (Context) eventBatch.context;
            // Stored module preferences are added as static values and replace equal keys taken
            // from the events.
            Map allValues = context == null ? null : ((SharedPreferences) new PreferenceStore(context, "com.oracle.cx.modules.namespace").value).getAll();
            if (allValues != null) {
                for (Map.Entry entry : (Set<Map.Entry>) allValues.entrySet()) {
                    String key = (String) entry.getKey();
                    // String.valueOf turns stored numbers, booleans or sets into text.
                    String value = String.valueOf(entry.getValue());
                    if (key != null) {
                        commonParams.put(key.toLowerCase(Locale.ENGLISH), value);
                    }
                }
            }
            // One stripped copy per event, in the batch map's iteration order, becomes the events
            // array.
            ArrayList<AnalyticsEvent> clientParams = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) eventBatch.events.entrySet()) {
                AnalyticsEvent event = (AnalyticsEvent) entry.getValue();
                AnalyticsEvent deepClone = new AnalyticsEvent();
                // The cloned map lets static keys be removed without changing the queued events.
                deepClone.params = (Map) ((HashMap) event.params).clone();
                for (Map.Entry common : (Set<Map.Entry>) commonParams.entrySet()) {
                    String key = (String) common.getKey();
                    // Removal uses the lowercased key, so an event key containing uppercase
                    // letters stays on the event.
                    if (!TextUtils.isEmpty(key)) {
                        deepClone.params.remove(key.toLowerCase(Locale.ENGLISH));
                    }
                }
                clientParams.add(deepClone);
            }
            JSONObject payload = new JSONObject();
            // A failure while building JSON is only logged, and the body holds whatever had been
            // added by then.
            try {
                // The inner catch takes runtime failures from toJson or the casts. A JSONException
                // from put or toString(3) reaches the outer catch.
                try {
                    JSONObject staticParams = new JSONObject();
                    for (Map.Entry entry : (Set<Map.Entry>) commonParams.entrySet()) {
                        staticParams.put((String) entry.getKey(), entry.getValue());
                    }
                    payload.put("static", staticParams);
                    JSONArray events = new JSONArray();
                    for (AnalyticsEvent clientParam : clientParams) {
                        events.put(JsonUtils.toJson(clientParam.params));
                    }
                    payload.put("events", events);
                    DebugLog.log(Log.DEBUG, "ORAEventBatch", "json payload: \n" + payload.toString(3));
                } catch (RuntimeException e) {
                    Log.e("ORAEventBatch", "RuntimeException: Unable to convert events to JSON", e);
                }
            } catch (JSONException e) {
                Log.e("ORAEventBatch", "Unable to convert events to JSON", e);
            }
            String body = payload.toString();
            Request request = new Request();
            // An unparsable URL throws InvalidUrlException out of sendBatch instead of reporting
            // through the callback.
            if (url != null) {
                try {
                    new URL(url).toURI();
                } catch (URISyntaxException | MalformedURLException unused) {
                    throw new InvalidUrlException(url.concat(" is invalid url"));
                }
            }
            request.url = url;
            request.body = body;
            request.requestMethod = 1;
            request.bodyFormat = 2;
            request.compress = true;
            // Request-level retries are off; repeats come from the callback counting down the end
            // point's retries.
            request.retries = 0;
            request.addHeader("Accept", "*/*");
            // The client-time header carries device time in epoch milliseconds, taken when the
            // request is built rather than when it is sent.
            request.addHeader("ORA-Client-Time", String.valueOf(new Date().getTime()));
            request.addHeader("Connection", "Close");
            request.addHeader("Content-Type", "application/gzip");
            // The callback keeps the end point, batch and retries so that a retryable failure can
            // resend the same batch.
            new RequestTask(request, new EventBatchCallback(this, callback, endpoint, eventBatch, retries)).sendWithRetry();
        }
    }

    /**
     * Queue sender: session stays null, so every window reads stored events from queue and asks
     * for at least batchSize of them.
     */
    public EventSenderTask(boolean useQueueSize, ConfigStore config, HealthStatus network, EventManager queue, boolean isPaused, int batchSize) {
        this.session = null;
        this.useQueueSize = useQueueSize;
        this.queue = queue;
        this.network = network;
        this.config = config;
        this.paused = isPaused;
        this.batchSize = batchSize;
        fillWindows();
        this.batch = new ConstraintsTracker(config.context, 8);
    }
}
