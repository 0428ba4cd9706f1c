// Stand-in replacing the Flutter host for running on a JVM (Robolectric); not Flutter itself.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The host of Flutter plug-ins in one activity, with its Dart side: it attaches plug-ins, carries
 * the channels' messages both ways, makes the platform views the Dart side asks for, and passes the
 * activity's results on to the plug-ins. The Dart side's calls are the methods under "Dart side".
 */
public final class FlutterEngine {
    private final Activity mActivity;
    private final Map<String, BinaryMessenger.BinaryMessageHandler> mPlatformHandlers = new HashMap<>();
    private final Map<String, BinaryMessenger.BinaryMessageHandler> mDartHandlers = new HashMap<>();
    private final Map<String, PlatformViewFactory> mViewFactories = new HashMap<>();
    private final List<PluginRegistry.ActivityResultListener> mActivityResultListeners = new ArrayList<>();
    private final List<PluginRegistry.RequestPermissionsResultListener> mPermissionsResultListeners = new ArrayList<>();

    /** The platform side's messenger: what it sends goes to the Dart side's handler. */
    private final BinaryMessenger mMessenger = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(mDartHandlers.get(channel), message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                mPlatformHandlers.remove(channel);
            } else {
                mPlatformHandlers.put(channel, handler);
            }
        }
    };

    public FlutterEngine(Activity activity) {
        mActivity = activity;
    }

    /** Attaches a plug-in as the app's plug-in registrant does: to the engine, then to the activity. */
    public void addPlugin(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(mMessenger,
                (viewType, factory) -> mViewFactories.putIfAbsent(viewType, factory) == null));
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(new ActivityPluginBinding() {
                @Override
                public Activity getActivity() {
                    return mActivity;
                }

                @Override
                public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                    mActivityResultListeners.add(listener);
                }

                @Override
                public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
                    mPermissionsResultListeners.add(listener);
                }

                @Override
                public void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                    mActivityResultListeners.remove(listener);
                }

                @Override
                public void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
                    mPermissionsResultListeners.remove(listener);
                }
            });
        }
    }

    /** The activity's permission result, passed to the plug-ins until one handles it. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginRegistry.RequestPermissionsResultListener listener : mPermissionsResultListeners) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }

    /** The activity's result, passed to the plug-ins until one handles it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginRegistry.ActivityResultListener listener : mActivityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    // ---- Dart side ----

    /** Calls a method on a platform channel; its answer goes to onResult (nothing if none comes). */
    public void invokeMethod(String channel, String method, Object arguments, Consumer<Object> onResult) {
        deliver(mPlatformHandlers.get(channel), StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> {
                    if (reply != null) {
                        onResult.accept(StandardMethodCodec.INSTANCE.decodeEnvelope(reply));
                    }
                });
    }

    /** Listens to an event channel: each event goes to onEvent. */
    public void listen(String channel, Consumer<Object> onEvent) {
        mDartHandlers.put(channel, (message, reply) -> onEvent.accept(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        invokeMethod(channel, "listen", null, result -> { });
    }

    /** Answers the platform side's method calls on a channel with handler (method name, arguments). */
    public void setMethodCallHandler(String channel, BiConsumer<String, Object> handler) {
        mDartHandlers.put(channel, (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            handler.accept(call.method, call.arguments);
            reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
        });
    }

    /** Makes a view of a registered type, its creation arguments passed through the factory's codec. */
    public PlatformView createView(String viewType, int id, Object creationParams) {
        PlatformViewFactory factory = mViewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No view factory for " + viewType);
        }
        MessageCodec<Object> codec = factory.getCreateArgsCodec();
        return factory.create(mActivity, id, codec.decodeMessage(codec.encodeMessage(creationParams)));
    }

    private static void deliver(BinaryMessenger.BinaryMessageHandler handler, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        if (handler != null) {
            handler.onMessage(message, reply == null ? answer -> { } : reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }
}
