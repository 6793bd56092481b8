// Stand-in for the measurement proto builder base.
package com.google.android.gms.internal.measurement;

public class MessageBuilder {
    public Object instance;
    private boolean built;

    public MessageBuilder(Object message) {
        this.instance = message;
    }

    /** Copy on write: a message already handed out by build() is not changed afterwards. */
    public void copyOnWrite() {
        if (built) {
            instance = ((EventMessage) instance).clone();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return instance;
    }
}
