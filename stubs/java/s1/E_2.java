// Stand-in for media3 TsExtractor state (obfuscated members kept as the code names them).
package s1;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class E_2 {
    public int a;
    public final List c = new ArrayList();
    public int n;
    public int t;
    public A6.e_2 f;
    public G_2 r_2;
    public M0.r m;
    public boolean o;
    public final SparseBooleanArray i = new SparseBooleanArray();
    public final SparseArray h = new SparseArray();
    public final SparseBooleanArray j = new SparseBooleanArray();

    public E_2(int mode, k0.t_2 adjuster, A6.e_2 factory, M0.r output) {
        this.a = mode;
        this.c.add(adjuster);
        this.f = factory;
        this.m = output;
    }
}
