/*
 * Immutable holder of one button id, written as {"id": ...} inside a category's JSON.
 */
package com.evdenor.manager;

/** An action button of an interactive notification category. */
public class PIOInteractiveNotificationButton {
    private final String mId;

    public PIOInteractiveNotificationButton(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
