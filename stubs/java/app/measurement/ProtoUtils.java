// Stand-in for the measurement library's proto merge: reads the raw event's wire format (name = 2, timestamp = 3).
package app.measurement;

import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.n2_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ProtoUtils {
    public static Object mergeFrom(n2_2 builder, byte[] data) throws IOException {
        int[] pos = {0};
        builder.b();
        k1_2 event = (k1_2) builder.y;
        while (pos[0] < data.length) {
            long tag = varint(data, pos);
            int field = (int) (tag >>> 3), type = (int) (tag & 7);
            if (type == 0) {
                long value = varint(data, pos);
                if (field == 3) {
                    event.G(value);
                }
            } else if (type == 2) {
                long length = varint(data, pos);
                if (length < 0 || pos[0] + length > data.length) {
                    throw new IOException("Truncated message");
                }
                if (field == 2) {
                    event.F(new String(data, pos[0], (int) length, StandardCharsets.UTF_8));
                }
                pos[0] += (int) length;
            } else if (type == 1 || type == 5) {
                pos[0] += type == 1 ? 8 : 4;
                if (pos[0] > data.length) {
                    throw new IOException("Truncated message");
                }
            } else {
                throw new IOException("Invalid wire type " + type);
            }
        }
        return builder;
    }

    private static long varint(byte[] data, int[] pos) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new IOException("Truncated message");
            }
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Malformed varint");
    }
}
