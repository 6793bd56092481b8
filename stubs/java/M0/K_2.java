// Stand-in for media3 ParsableBitArray (obfuscated members kept as the code names them).
package M0;

public class K_2 {
    public byte[] b;
    public int bitPosition;

    public K_2(byte[] data, int limit) {
        this.b = data;
    }

    public void q(int position) {
        bitPosition = position;
    }

    public void t(int bits) {
        bitPosition += bits;
    }

    public int i(int bits) {
        int value = 0;
        for (int n = 0; n < bits; n++, bitPosition++) {
            value = (value << 1) | ((b[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
