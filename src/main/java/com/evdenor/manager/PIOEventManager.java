/*
 * Process-wide listener list: trackEvent calls each registered listener synchronously, in
 * registration order, on the caller's thread.
 */
package com.evdenor.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Event bus: tracked events reach every registered listener. */
public enum PIOEventManager {
    INSTANCE;

    public interface PIOEventListener {
        void onEventTracked(PIOEvent event);
    }

    /**
     * Copy-on-write, so registering during a trackEvent loop cannot break the iteration; the new
     * listener is only called from the next event on.
     */
    private final List<PIOEventListener> mListeners = new CopyOnWriteArrayList<>();

    public void registerListener(PIOEventListener listener) {
        // The check uses equals, so registering the same listener a second time is ignored.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void trackEvent(PIOEvent event) {
        for (PIOEventListener listener : mListeners) {
            listener.onEventTracked(event);
        }
    }
}
