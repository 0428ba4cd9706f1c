// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes null, booleans, ints, longs, strings and byte arrays, each as a type byte and its value.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeValue(new DataOutputStream(bytes), message);
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        return message == null ? null : readValue(input(message));
    }

    static DataInputStream input(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.duplicate().get(bytes);
        return new DataInputStream(new java.io.ByteArrayInputStream(bytes));
    }

    static void writeValue(DataOutputStream out, Object value) {
        try {
            if (value == null) {
                out.writeByte(0);
            } else if (value instanceof Boolean) {
                out.writeByte((Boolean) value ? 1 : 2);
            } else if (value instanceof Integer) {
                out.writeByte(3);
                out.writeInt((Integer) value);
            } else if (value instanceof Long) {
                out.writeByte(4);
                out.writeLong((Long) value);
            } else if (value instanceof String) {
                out.writeByte(7);
                // writeUTF sends modified UTF-8 after a two-byte length and fails beyond 65535
                // bytes, while Flutter writes plain UTF-8 after a variable-length size.
                out.writeUTF((String) value);
            } else if (value instanceof byte[]) {
                out.writeByte(8);
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            } else {
                // Unlike Flutter's StandardMessageCodec, which also encodes doubles, lists, maps
                // and other types, this stub throws for any value outside these six kinds.
                throw new IllegalArgumentException("Unsupported value: " + value.getClass());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object readValue(DataInputStream in) {
        try {
            int type = in.readByte();
            switch (type) {
                case 0:
                    return null;
                case 1:
                    return true;
                case 2:
                    return false;
                case 3:
                    return in.readInt();
                case 4:
                    return in.readLong();
                case 7:
                    return in.readUTF();
                case 8:
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    return bytes;
                default:
                    throw new IllegalArgumentException("Message corrupted, type " + type);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Message corrupted", e);
        }
    }
}
