/*
 * Immutable value naming one tracked event; the name is its whole state and also appears in
 * toString.
 */
package com.evdenor.manager;

/** A tracked event. */
public class PIOEvent {
    private final String mEventName;

    public PIOEvent(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }

    @Override
    public String toString() {
        return "PIOEvent{" + mEventName + "}";
    }
}
