// Stand-in for the measurement raw event proto message.
package com.google.android.gms.internal.measurement;

public class EventMessage implements Cloneable {
    public String name = "";
    public long timestamp;

    public static EventMessageBuilder newBuilder() {
        return new EventMessageBuilder();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public EventMessage clone() {
        try {
            return (EventMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
