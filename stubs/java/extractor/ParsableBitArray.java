// Stand-in for media3 ParsableBitArray.
package extractor;

public class ParsableBitArray {
    public byte[] data;
    public int bitPosition;

    /**
     * The limit is dropped; media3 keeps it as the array's byte limit.
     */
    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
    }

    public void setPosition(int position) {
        bitPosition = position;
    }

    public void skipBits(int bits) {
        bitPosition += bits;
    }

    public int readBits(int bits) {
        int value = 0;
        for (int n = 0; n < bits; n++, bitPosition++) {
            value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
