/*
 * A lazily created singleton Observable that gives each registered observer a new PreferenceStore
 * built from the string passed to notifyEvent.
 */
package app.analytics;

import java.util.Observable;

public final class EventNotifier extends Observable {

    public static EventNotifier instance;
    public static synchronized EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }

        return instance;
    }

    public final void notifyEvent(final String configValue) {
        this.setChanged(); this.notifyObservers(new PreferenceStore(configValue)); this.clearChanged();
    }
}
