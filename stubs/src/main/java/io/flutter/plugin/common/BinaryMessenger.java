// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Carries encoded messages between the platform side and the Dart side, one handler per channel.
 */
public interface BinaryMessenger {
    /** Sends a message to the Dart side; the reply (null when nobody answers) goes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Handles the messages the Dart side sends on channel; null removes the handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
