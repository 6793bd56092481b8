// Stand-in for AndroidX WorkManager Constraints: b charging, c device idle, d battery not low, h content URI triggers.
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;

public class d_2 {
    public boolean b;
    public boolean c;
    public boolean d;
    public Set<Object> h = new LinkedHashSet<>();

    public d_2() {}

    public d_2(d_2 other) { b = other.b; c = other.c; d = other.d; h = new LinkedHashSet<>(other.h); }
}
