// Stand-in for a flatbuffers Table (emoji metadata): offset() reads the vtable like the real one.
package emoji;

import java.nio.ByteBuffer;

public class MetadataItem {
    public final ByteBuffer buffer;
    public final int position;

    public MetadataItem(ByteBuffer buffer, int position) { this.buffer = buffer; this.position = position; }

    public int offset(int vtableOffset) {
        int vtable = position - buffer.getInt(position);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
