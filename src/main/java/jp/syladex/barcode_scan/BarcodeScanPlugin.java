package jp.syladex.barcode_scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kf.l_2;

import mb.a_2;

import nb.c_2;

import qb.j_2;
import qb.k_2;
import qb.m_2;
import qb.o_2;

/**
 * Serves the "barcode_scan" method channel, sends later permission outcomes on
 * "barcode_scan/events", and registers the "camera_widget" view.
 */
public final class BarcodeScanPlugin implements a_2, nb.a_2, k_2.c_2, o_2, m_2, qb.d_2.d_3 {
    private k_2 channel;
    private qb.d_2 event;
    private qb.d_2.b_2 sink;
    private Activity activity;

    @Override
    public void onAttachedToEngine(a_2.b_2 flutterEngine) {
        l_2.e(flutterEngine, "flutterEngine");
        this.event = new qb.d_2(flutterEngine.b(), "barcode_scan/events");
        this.event.d(this);

        k_2 channel = new k_2(flutterEngine.b(), "barcode_scan");
        this.channel = channel;
        // Later permission outcomes are only delivered while the Dart side listens on the event
        // channel.
        channel.e(this);
        flutterEngine
                .d()
                .registerViewFactory("camera_widget", new CameraViewFactory(flutterEngine.b()));
    }

    @Override
    public void onDetachedFromEngine(a_2.b_2 binding) {
        l_2.e(binding, "binding");
        k_2 channel = this.channel;
        if (channel == null) {
            l_2.s("channel");
        }

        channel.e(null);
    }

    public void onAttachedToActivity(c_2 binding) {
        l_2.e(binding, "binding");
        this.activity = binding.getActivity();
        binding.d(this);
        binding.f(this);
    }

    /**
     * After a configuration change, reattaching runs onAttachedToActivity again, which stores the
     * new activity.
     */
    public void onDetachedFromActivityForConfigChanges() {
        this.onDetachedFromActivity();
    }

    public void onReattachedToActivityForConfigChanges(c_2 binding) {
        l_2.e(binding, "binding");
        this.onAttachedToActivity(binding);
    }

    public void onDetachedFromActivity() {
    }

    public void onMethodCall(j_2 call, k_2.d_2 result) {
        l_2.e(call, "call");
        l_2.e(result, "result");
        String method = call.a;
        boolean granted;
        if (method != null) {
            switch(method.hashCode()) {
                case -1134069036:
                    // Each hash case checks the name again, because different strings can share a
                    // hash code.
                    if (!method.equals("cameraPermission")) {
                        return;
                    }

                    // With no attached activity, the permission APIs cannot be called, so the
                    // answer is false.
                    if (this.activity == null) {
                        result.success(false);
                        return;
                    }

                    Activity checkingActivity = this.activity;
                    l_2.b(checkingActivity);
                    // 0 is the granted result of checkSelfPermission.
                    granted = ContextCompat.checkSelfPermission(checkingActivity, "android.permission.CAMERA") == 0;
                    result.success(granted);
                    return;
                case 746581438:
                    if (!method.equals("requestPermission")) {
                        return;
                    }

                    if (this.activity == null) {
                        result.success(false);
                        return;
                    }

                    Activity requestingActivity = this.activity;
                    l_2.b(requestingActivity);
                    if (ContextCompat.checkSelfPermission(requestingActivity, "android.permission.CAMERA") == 0) {
                        granted = true;
                    } else {
                        Activity currentActivity = this.activity;
                        l_2.b(currentActivity);
                        // The rationale flag is true only after an earlier denial. When it is
                        // false, the system dialog is shown instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, "android.permission.CAMERA")) {
                            String[] permissions = new String[]{"android.permission.CAMERA"};
                            // The call is answered false before the dialog opens. The real outcome
                            // arrives later on the event stream through
                            // onRequestPermissionsResult, matched by request code 200.
                            result.success(false);
                            Activity permissionActivity = this.activity;
                            l_2.b(permissionActivity);
                            ActivityCompat.requestPermissions(permissionActivity, permissions, 200);
                            return;
                        }

                        // the user denied before, so send them to the app's settings page
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Activity packageActivity = this.activity;
                        l_2.b(packageActivity);
                        String packageName = packageActivity.getPackageName();
                        intent.setData(Uri.fromParts("package", packageName, (String) null));
                        currentActivity = this.activity;
                        l_2.b(currentActivity);
                        // Request code 0 is matched in onActivityResult. That method checks the
                        // permission again on return, because the settings page returns no grant.
                        currentActivity.startActivityForResult(intent, 0);
                        granted = false;
                    }

                    result.success(granted);
                    return;
                case 983331457:
                    if (!method.equals("checkDeniedEver")) {
                        return;
                    }

                    Activity deniedActivity = this.activity;
                    l_2.b(deniedActivity);
                    // True means the user has denied the camera permission before.
                    granted = ActivityCompat.shouldShowRequestPermissionRationale(deniedActivity, "android.permission.CAMERA");
                    result.success(granted);
                    return;
            }
        }

    }

    public void onCancel(Object arguments) {
        this.sink = null;
    }

    /**
     * The sink is held only while the Dart side listens. Outcomes that arrive without a listener
     * are dropped.
     */
    public void onListen(Object arguments, qb.d_2.b_2 eventSink) {
        this.sink = eventSink;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        l_2.e(permissions, "permissions");
        l_2.e(grantResults, "grantResults");
        if (requestCode == 200) {
            qb.d_2.b_2 eventSink = this.sink;
            if (eventSink != null) {
                // An empty grantResults array counts as not granted.
                eventSink.success(grantResults.length > 0 && grantResults[0] == 0);
            }
        }

        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && this.sink != null) {
            qb.d_2.b_2 eventSink = this.sink;
            Activity currentActivity = this.activity;
            l_2.b(currentActivity);
            boolean granted = ContextCompat.checkSelfPermission(currentActivity, "android.permission.CAMERA") == 0;
            eventSink.success(granted);
        }

        // Returning false leaves the activity result open to other listeners.
        return false;
    }
}
