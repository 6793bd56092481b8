// Stand-in for the measurement proto builder base (obfuscated names kept as the code names them).
package com.google.android.gms.internal.measurement;

public class n2_2 {
    public Object y;
    private boolean built;

    public n2_2(Object message) {
        this.y = message;
    }

    /** Copy on write: a message already handed out by e() is not changed afterwards. */
    public void b() {
        if (built) {
            y = ((k1_2) y).clone();
            built = false;
        }
    }

    public Object e() {
        built = true;
        return y;
    }
}
