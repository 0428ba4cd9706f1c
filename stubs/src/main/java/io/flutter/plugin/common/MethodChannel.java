// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.plugin.common;

/**
 * A named channel of method calls between the two sides, over the messenger.
 */
public class MethodChannel {
    private final BinaryMessenger mMessenger;
    private final String mName;

    public MethodChannel(BinaryMessenger messenger, String name) {
        mMessenger = messenger;
        mName = name;
    }

    /** Calls a method on the Dart side, without waiting for an answer. */
    public void invokeMethod(String method, Object arguments) {
        mMessenger.send(mName, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), null);
    }

    /** Answers the Dart side's calls on this channel with handler; null stops answering. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        mMessenger.setMessageHandler(mName, handler == null ? null : (message, reply) ->
                handler.onMethodCall(StandardMethodCodec.INSTANCE.decodeMethodCall(message), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        /** Answers that this side has no such method: an empty reply. */
        void notImplemented();
    }
}
