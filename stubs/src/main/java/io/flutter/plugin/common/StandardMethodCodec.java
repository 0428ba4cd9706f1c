// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes a method call as its name and arguments, and a successful answer as a 0 byte and its
 * value (the envelope that both channels use).
 */
public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        StandardMessageCodec.writeValue(out, call.method);
        StandardMessageCodec.writeValue(out, call.arguments);
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        DataInputStream in = StandardMessageCodec.input(message);
        Object method = StandardMessageCodec.readValue(in);
        return new MethodCall((String) method, StandardMessageCodec.readValue(in));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(0);
        StandardMessageCodec.writeValue(new DataOutputStream(bytes), result);
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decodeEnvelope(ByteBuffer envelope) {
        DataInputStream in = StandardMessageCodec.input(envelope);
        try {
            if (in.readByte() != 0) {
                throw new IllegalArgumentException("Envelope corrupted");
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Envelope corrupted", e);
        }
        return StandardMessageCodec.readValue(in);
    }
}
