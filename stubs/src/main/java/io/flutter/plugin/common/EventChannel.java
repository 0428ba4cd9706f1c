// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

/**
 * A named stream of events to the Dart side: the Dart side starts it with "listen" and stops it
 * with "cancel", and each event goes over the messenger as a success envelope.
 */
public final class EventChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public EventChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        mMessenger.setMessageHandler(mName, handler == null ? null : (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, event ->
                        mMessenger.send(mName, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(event), null));
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
            }
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
