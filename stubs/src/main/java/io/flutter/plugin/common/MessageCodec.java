// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Turns a message into bytes and back.
 */
public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
