/*
 * Connects the Flutter side to Android camera permissions. When attached to the engine, it opens
 * the barcode_scan method channel and the barcode_scan/events event channel, and registers the
 * camera_widget view factory. Method calls check, request or inspect the CAMERA permission against
 * the current activity. That activity comes from the activity-attach callbacks, along with the
 * binding used to add and remove result listeners. Answers that arrive later, from the permission
 * dialog or the settings screen, are pushed to Dart through the event sink that onListen stores
 * and onCancel clears.
 */
package jp.syladex.barcode_scan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeScanPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, RequestPermissionsResultListener, ActivityResultListener, EventChannel.StreamHandler {
    private MethodChannel channel;
    private EventChannel event;
    /**
     * Set only while Dart listens on the event channel; while it is null, later permission
     * outcomes are dropped.
     */
    private EventChannel.EventSink sink;
    /**
     * Null before activity attach and after detach; every method call replies false while it is
     * null.
     */
    private Activity activity;
    /**
     * Kept so the listeners added on attach can be removed from the same binding on detach.
     */
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        this.event = new EventChannel(flutterEngine.getBinaryMessenger(), "barcode_scan/events");
        // Registering as the stream handler makes onListen and onCancel manage the sink.
        this.event.setStreamHandler(this);

        MethodChannel channel = new MethodChannel(flutterEngine.getBinaryMessenger(), "barcode_scan");
        this.channel = channel;
        channel.setMethodCallHandler(this);
        // Passes the engine's messenger to the factory for the views it creates.
        flutterEngine
                .getPlatformViewRegistry()
                .registerViewFactory("camera_widget", new CameraViewFactory(flutterEngine.getBinaryMessenger()));
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel channel = this.channel;
        if (channel == null) {
            // This Kotlin helper throws, so detaching before attaching fails with a clear error
            // instead of a NullPointerException.
            Intrinsics.throwUninitializedPropertyAccessException("channel");
        }

        channel.setMethodCallHandler(null);
        if (this.event != null) {
            this.event.setStreamHandler(null);
        }
        // Dropping the sink means no events are sent after detach.
        this.sink = null;
    }

    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.activity = binding.getActivity();
        this.activityBinding = binding;
        binding.addActivityResultListener(this);
        binding.addRequestPermissionsResultListener(this);
    }

    /**
     * Config changes detach and then reattach through the same paths, so listeners are removed and
     * added again on the new binding instead of being duplicated.
     */
    public void onDetachedFromActivityForConfigChanges() {
        this.onDetachedFromActivity();
    }

    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.onAttachedToActivity(binding);
    }

    public void onDetachedFromActivity() {
        if (this.activityBinding != null) {
            this.activityBinding.removeActivityResultListener(this);
            this.activityBinding.removeRequestPermissionsResultListener(this);
            this.activityBinding = null;
        }
        this.activity = null;
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        boolean granted;
        if (method != null) {
            // Matches on the name's hash code and then confirms with equals; names that match no
            // case, colliding ones included, fall through to notImplemented.
            switch(method.hashCode()) {
                case -1134069036:
                    if (!method.equals("cameraPermission")) {
                        break;
                    }

                    // Without an activity there is nothing to check against, so the reply is false
                    // rather than an error.
                    if (this.activity == null) {
                        result.success(false);
                        return;
                    }

                    Activity checkingActivity = this.activity;
                    Intrinsics.checkNotNull(checkingActivity);
                    granted = ContextCompat.checkSelfPermission(checkingActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                    result.success(granted);
                    return;
                case 746581438:
                    if (!method.equals("requestPermission")) {
                        break;
                    }

                    if (this.activity == null) {
                        result.success(false);
                        return;
                    }

                    Activity requestingActivity = this.activity;
                    Intrinsics.checkNotNull(requestingActivity);
                    // There are three outcomes. If the permission is already granted, the reply is
                    // true. Otherwise the system dialog opens when no rationale is due, and the
                    // settings page opens when one is. Both of those paths reply false now and
                    // report the real outcome later through the event sink.
                    if (ContextCompat.checkSelfPermission(requestingActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        Activity currentActivity = this.activity;
                        Intrinsics.checkNotNull(currentActivity);
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, "android.permission.CAMERA")) {
                            String[] permissions = new String[]{"android.permission.CAMERA"};
                            // The reply goes out before the dialog appears; the user's choice
                            // comes back through onRequestPermissionsResult with request code 200.
                            result.success(false);
                            Activity permissionActivity = this.activity;
                            Intrinsics.checkNotNull(permissionActivity);
                            ActivityCompat.requestPermissions(permissionActivity, permissions, 200);
                            return;
                        }

                        // the user denied before, so send them to the app's settings page
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Activity packageActivity = this.activity;
                        Intrinsics.checkNotNull(packageActivity);
                        String packageName = packageActivity.getPackageName();
                        intent.setData(Uri.fromParts("package", packageName, null));
                        currentActivity = this.activity;
                        Intrinsics.checkNotNull(currentActivity);
                        // Request code 0 lets onActivityResult check the permission again when the
                        // user returns from settings.
                        currentActivity.startActivityForResult(intent, 0);
                        granted = false;
                    }

                    result.success(granted);
                    return;
                case 983331457:
                    if (!method.equals("checkDeniedEver")) {
                        break;
                    }

                    if (this.activity == null) {
                        result.success(false);
                        return;
                    }

                    Activity deniedActivity = this.activity;
                    Intrinsics.checkNotNull(deniedActivity);
                    // Android's rationale flag is true after an earlier denial, and false both
                    // before any request and once the user has chosen not to be asked again.
                    granted = ActivityCompat.shouldShowRequestPermissionRationale(deniedActivity, "android.permission.CAMERA");
                    result.success(granted);
                    return;
            }
        }
        // Reached for a null method name and for any unmatched name.
        result.notImplemented();

    }

    public void onCancel(Object arguments) {
        this.sink = null;
    }

    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.sink = eventSink;
    }

    /**
     * Only request code 200 is forwarded. The first grant result decides the value, and an empty
     * array, as happens when the request is interrupted, sends false.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        if (requestCode == 200) {
            EventChannel.EventSink eventSink = this.sink;
            if (eventSink != null) {
                eventSink.success(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            }
        }

        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings round trip started in onMethodCall uses code 0. The permission is
        // checked again because the settings screen returns no grant result.
        if (requestCode == 0 && this.sink != null) {
            EventChannel.EventSink eventSink = this.sink;
            Activity currentActivity = this.activity;
            Intrinsics.checkNotNull(currentActivity);
            boolean granted = ContextCompat.checkSelfPermission(currentActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
            eventSink.success(granted);
        }

        // Returning false leaves the result for other registered listeners.
        return false;
    }
}
