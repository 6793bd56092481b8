// Stand-in for the measurement raw event proto message (obfuscated names kept as the code names them).
package com.google.android.gms.internal.measurement;

public class k1_2 implements Cloneable {
    public String name = "";
    public long timestamp;

    public static j1_2 z() {
        return new j1_2();
    }

    public void F(String name) {
        this.name = name;
    }

    public void G(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public k1_2 clone() {
        try {
            return (k1_2) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
