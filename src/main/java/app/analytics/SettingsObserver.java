/*
 * Applies configuration changes to one analytics component, chosen by type when the observer is
 * registered on the config store. Each branch compares the changed key by identity with specific
 * ConfigKey constants and ignores all other keys. It then updates the event manager's limit, the
 * event sender's threshold, interval and schedule, the health status's battery flag, or the
 * session tracker's timeouts.
 */
package app.analytics;

import android.util.Log;
import contract.ConfigDefinition;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import logging.DebugLog;

public final class SettingsObserver implements Observer
{
    // Selects the component to update: 0 event manager, 1 event sender, 2 health status, otherwise session tracker
    public final int type;
    public final Object target;

    public SettingsObserver(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void update(final Observable observable, final Object changedKey) {
        switch (this.type) {
            case 0: {
                // Only the limit changes here; rows already above a lowered limit are trimmed on
                // the next addEvent.
                if (changedKey == ConfigKey.MAX_PERSISTED_EVENTS) {
                    ((EventManager)this.target).maxEvents = ConfigKey.MAX_PERSISTED_EVENTS.getInt();
                    break;
                }
                break;
            }
            case 1: {
                // The cast means this branch expects the changed key to be a configuration key
                // object.
                final ConfigDefinition configKey = (ConfigDefinition)changedKey;
                final EventSender eventSender = (EventSender)this.target;
                // An invalid end point configuration cancels the running schedule and skips the
                // rebuild, whatever key changed.
                if (!EventSender.isEndPointConfigValid() && eventSender.scheduledTask != null) {
                    eventSender.scheduledTask.cancel(false);
                    break;
                }
                if (configKey == ConfigKey.MAX_PERSISTED_EVENTS || configKey == ConfigKey.AUTO_SEND_THRESHOLD_PERCENT || configKey == ConfigKey.SEND_INTERVAL_MILLIS || configKey == ConfigKey.END_POINT_CONFIG || configKey == ConfigKey.MODULES) {
                    DebugLog.log(Log.DEBUG, "ORAEventSender", "Updating configuration & re-initiating event sender.");
                    // Recomputed from both keys, so a change to either the percentage or the
                    // maximum updates the threshold; 0.5 of 1000 gives 500.
                    eventSender.threshold = (int)(ConfigKey.AUTO_SEND_THRESHOLD_PERCENT.getDouble() * ConfigKey.MAX_PERSISTED_EVENTS.getInt());
                    eventSender.intervalMillis = ConfigKey.SEND_INTERVAL_MILLIS.getInt();
                    if (eventSender.scheduledTask != null) {
                        eventSender.scheduledTask.cancel(false);
                    }
                    // A fresh send task replaces the old one, carries the current suspended flag,
                    // and is scheduled to run at once when the evaluator is enabled.
                    eventSender.sendTask = new EventSenderTask(false, eventSender.config, eventSender.health, eventSender.eventManager, eventSender.suspended, -1);
                    if (EvaluationContext.getEvaluator(eventSender.config.context).isEnabled()) {
                        eventSender.scheduledTask = eventSender.scheduler.scheduleAtFixedRate(eventSender.sendTask, 0L, eventSender.intervalMillis, TimeUnit.MILLISECONDS);
                        break;
                    }
                    break;
                }
                break;
            }
            case 2: {
                // Rechecks the battery immediately and restarts the cache timer, so isHealthy uses
                // the new minimum without waiting out the check interval.
                if ((ConfigDefinition)changedKey == ConfigKey.BATTERY_MIN_CHG_PERCENT) {
                    ((HealthStatus)this.target).batteryOk = ((HealthStatus)this.target).isBatteryOk();
                    ((HealthStatus)this.target).lastBatteryCheck = System.currentTimeMillis();
                    break;
                }
                break;
            }
            default: {
                final SessionTracker sessionTracker = (SessionTracker)this.target;
                // Only the matching limit is reloaded, and the next event is judged against it.
                if (changedKey == ConfigKey.MAX_SESSION_MILLIS) {
                    sessionTracker.maxSessionMillis = ConfigKey.MAX_SESSION_MILLIS.getInt();
                    break;
                }
                if (changedKey == ConfigKey.SESSION_TIMEOUT_MILLIS) {
                    sessionTracker.sessionTimeoutMillis = ConfigKey.SESSION_TIMEOUT_MILLIS.getInt();
                    break;
                }
                break;
            }
        }
    }
}
