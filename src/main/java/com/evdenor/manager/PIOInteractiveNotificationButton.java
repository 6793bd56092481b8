package com.evdenor.manager;

/** An action button of an interactive notification category. */
public class PIOInteractiveNotificationButton {
    private final String mId;
    private final String mLabel;

    public PIOInteractiveNotificationButton(String id, String label) {
        mId = id;
        mLabel = label;
    }

    public String getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }
}
