// Stand-in for the measurement library's proto merge: reads the raw event's wire format (name = 2, timestamp = 3).
package app.measurement;

import com.google.android.gms.internal.measurement.EventMessage;
import com.google.android.gms.internal.measurement.MessageBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ProtoUtils {
    public static Object mergeFrom(MessageBuilder builder, byte[] data) throws IOException {
        int[] pos = {0};
        builder.copyOnWrite();
        EventMessage event = (EventMessage) builder.instance;
        while (pos[0] < data.length) {
            long tag = varint(data, pos);
            int field = (int) (tag >>> 3), type = (int) (tag & 7);
            if (type == 0) {
                long value = varint(data, pos);
                if (field == 3) {
                    event.setTimestamp(value);
                }
            } else if (type == 2) {
                long length = varint(data, pos);
                if (length < 0 || pos[0] + length > data.length) {
                    throw new IOException("Truncated message");
                }
                if (field == 2) {
                    event.setName(new String(data, pos[0], (int) length, StandardCharsets.UTF_8));
                }
                pos[0] += (int) length;
            } else if (type == 1 || type == 5) {
                pos[0] += type == 1 ? 8 : 4;
                if (pos[0] > data.length) {
                    throw new IOException("Truncated message");
                }
            } else {
                // Wire types 3 and 4 throw here, unlike protobuf, which parses groups; fields
                // other than 2 and 3 are dropped rather than kept as unknown fields.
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
