// Stand-in for media3 ParsableByteArray.
package extractor;

import java.nio.charset.Charset;

public class ParsableByteArray {
    public byte[] data;
    public int position;

    public ParsableByteArray(byte[] data) {
        this.data = data;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readUnsignedInt() {
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    public void skipBytes(int bytes) {
        position += bytes;
    }

    /**
     * Unchecked, as is skipBytes; media3 throws for a position below zero or past the limit.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public String readString(int length, Charset charset) {
        String s = new String(data, position, length, charset);
        position += length;
        return s;
    }
}
