// Stand-in for media3 ParsableByteArray (obfuscated members kept as the code names them).
package k0;

import java.nio.charset.Charset;

public class o_2 {
    public byte[] a;
    public int b;

    public o_2(byte[] data) {
        this.a = data;
    }

    public int a() {
        return a.length - b;
    }

    public int v() {
        return a[b++] & 0xFF;
    }

    public int B() {
        return (v() << 8) | v();
    }

    public long x() {
        return ((long) B() << 16) | B();
    }

    public void I(int n) {
        b += n;
    }

    public void H(int position) {
        b = position;
    }

    public void f(byte[] out, int offset, int length) {
        System.arraycopy(a, b, out, offset, length);
        b += length;
    }

    public String t(int length, Charset charset) {
        String s = new String(a, b, length, charset);
        b += length;
        return s;
    }
}
