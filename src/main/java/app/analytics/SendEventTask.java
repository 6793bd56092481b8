/*
 * Prepares one event and then either sends it at once or stores it for batch sending. processEvent
 * adds device parameters, session parameters and, for conversion events, stored referrer data,
 * then branches on the immediate flag. sendImmediately submits a single-event send task when
 * health allows, and storeEvent saves the event and starts an extra send once the store reaches
 * the sender's threshold.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import logging.DebugLog;
import json.JsonUtils;

public final class SendEventTask extends AnalyticsTask
{
    public final AnalyticsEvent event;
    public final ConfigStore config;
    public final boolean immediate;
    public final EventManager eventManager;
    public final EventSender sender;
    public final SessionTracker session;
    
    public SendEventTask(final AnalyticsEvent event, final ConfigStore config, final SessionTracker session, final EventManager eventManager, final EventSender sender, final boolean immediate) {
        this.event = event;
        this.config = config;
        this.session = session;
        this.eventManager = eventManager;
        this.sender = sender;
        this.immediate = immediate;
    }
    
    public final void storeEvent() {
        this.eventManager.addEvent(this.event);
        final EventSender sender = this.sender;
        final int count = sender.eventManager.getEventCount();
        final int threshold = sender.threshold;
        if (count >= threshold) {
            // The last argument is how far the store exceeds the threshold: with 520 events and a
            // threshold of 500 it is 20.
            final EventSenderTask sendTask = new EventSenderTask(false, sender.config, sender.health, sender.eventManager, sender.suspended, count - threshold);
            if (!sendTask.paused) {
                // sendWindow runs on the calling thread here rather than through the scheduler.
                sendTask.sendWindow();
            }
            DebugLog.log(Log.VERBOSE, "ORAEventSender", "Sending extra events from store.");
        }
    }
    
    public final void sendImmediately() {
        final EventSender sender = this.sender;
        if (sender.health.isHealthy()) {
            final EventSenderTask sendTask = new EventSenderTask(sender.config, sender.health, sender.suspended, this.event);
            DataCollector.getInstance().submitTask(sendTask);
            return;
        }
        // A null setting becomes the text "null", which parses as false, so when the device is
        // unhealthy and the setting is unset the event is neither sent nor stored.
        if (Boolean.parseBoolean(String.valueOf(this.config.getValue("ora_dc_immediate_event_storing_enabled")))) {
            this.storeEvent();
        }
    }
    
    @Override
    public final Object doWork() {
        this.processEvent();
        return null;
    }
    
    @Override
    public final int getFlushType() {
        return 7;
    }
    
    public final Void processEvent() {
        final ConfigStore config = this.config;
        final AnalyticsEvent event = this.event;
        try {
            event.putAllParams(Initializer.getDeviceParams(config.context));
            // Throws IllegalStateException when wt.ets is missing; the catch below logs it and the
            // event is dropped.
            this.session.applySessionParams(event);
            if (event.containsParam("wt.conv")) {
                // Referrer data is read only for events carrying wt.conv, and an empty or absent
                // referrer adds nothing.
                final String referrer = config.context.getSharedPreferences("ORAReferrerStore", Context.MODE_PRIVATE).getString("referrer", "");
                if (!TextUtils.isEmpty(referrer)) {
                    event.putAllParams(JsonUtils.parseReferrer(referrer));
                    event.putParam("wt.fr", referrer);
                }
            }
            if (this.immediate) {
                this.sendImmediately();
                return null;
            }
            this.storeEvent();
        }
        catch (RuntimeException ex) {
            DebugLog.warn("ORATaskEvent", TextUtils.join("", new String[] { ".runTask() RuntimeException while processing event: ", event.toString(), ex.getMessage() }));
        }
        return null;
    }
}
