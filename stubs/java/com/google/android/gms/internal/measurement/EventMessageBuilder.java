// Stand-in for the measurement raw event proto builder.
package com.google.android.gms.internal.measurement;

public class EventMessageBuilder extends MessageBuilder {
    public EventMessageBuilder() {
        super(new EventMessage());
    }
}
