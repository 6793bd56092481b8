/*
 * Schedules periodic sending of stored events and holds the values that decide when extra sends
 * start. It derives a send threshold from the configured percentage of the maximum stored events
 * and a fixed-rate interval, and registers a settings observer that rebuilds the schedule on
 * configuration changes. The periodic task starts at once only when the end point configuration is
 * valid and the evaluator reports enabled; resume restarts that schedule.
 */
package app.analytics;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import logging.DebugLog;

public final class EventSender
{
    public final ConfigStore config;
    public Boolean cachedEnabled;
    public final EventManager eventManager;
    public int threshold;
    public final HealthStatus health;
    public EventSenderTask sendTask;
    public int intervalMillis;
    public boolean suspended;
    public ScheduledFuture<?> scheduledTask;
    public final ScheduledExecutorService scheduler;
    
    public EventSender(final ConfigStore config, final EventManager eventManager, final HealthStatus health, final ScheduledExecutorService scheduler) {
        this.scheduler = scheduler;
        this.eventManager = eventManager;
        this.health = health;
        this.config = config;
        // The product is truncated to an int: 0.75 of 1000 gives 750, and 0.333 of 10 gives 3.
        this.threshold = (int)(ConfigKey.AUTO_SEND_THRESHOLD_PERCENT.getDouble() * ConfigKey.MAX_PERSISTED_EVENTS.getInt());
        this.intervalMillis = ConfigKey.SEND_INTERVAL_MILLIS.getInt();
        config.addObserver(new SettingsObserver(this, 1));
        this.sendTask = new EventSenderTask(false, config, health, eventManager, this.suspended, -1);
        if (!isEndPointConfigValid() || !EvaluationContext.getEvaluator(config.context).isEnabled()) {
            return;
        }
        // An initial delay of 0 means the first send attempt runs as soon as the scheduler has a
        // free thread.
        this.scheduledTask = scheduler.scheduleAtFixedRate(this.sendTask, 0L, this.intervalMillis, TimeUnit.MILLISECONDS);
    }
    
    public static boolean isEndPointConfigValid() {
        try {
            final ConfigKey endPointConfig = ConfigKey.END_POINT_CONFIG;
            String stringValue;
            // The override is read under the constant's own monitor, and the default is used only
            // when no override is set.
            synchronized (endPointConfig) {
                stringValue = endPointConfig.overrideValue;
                if (stringValue == null) {
                    stringValue = endPointConfig.defaultValue;
                }
            }
            final JSONArray jsonArray = new JSONArray(stringValue);
            // An empty array such as [] counts as invalid here, and any parse or validation
            // exception also yields false after a warning log.
            return jsonArray.length() > 0 && endPointConfig.validator.isValid(stringValue);
        }
        catch (Exception ex) {
            DebugLog.log(Log.WARN, "ORAEventSender", ex.getMessage());
            return false;
        }
    }
    
    public final void resume() {
        if (!EvaluationContext.getEvaluator(this.config.context).isEnabled() || !DataCollector.getInstance().isCxEnabled()) {
            return;
        }
        this.suspended = false;
        if (this.scheduledTask != null) {
            // cancel(false) lets a run already in progress finish instead of interrupting it.
            this.scheduledTask.cancel(false);
        }
        // The existing sendTask is reused, and its paused flag is cleared before it is
        // rescheduled, so the immediate run sends.
        this.sendTask.paused = false;
        this.scheduledTask = this.scheduler.scheduleAtFixedRate(this.sendTask, 0L, this.intervalMillis, TimeUnit.MILLISECONDS);
        DebugLog.log(Log.DEBUG, "ORAEventSender", "EventSender resumed");
    }
}
