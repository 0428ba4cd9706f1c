/*
 * Restarts BbManager monitoring whenever the Bluetooth adapter reports it has switched on, but
 * only if monitoring was already running.
 */
package jp.syladex.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import valnerio.sdk.BbManager;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) return;
        // A missing state extra falls back to -1, which never equals STATE_ON, so such intents are
        // ignored.
        if (Intrinsics.areEqual(intent.getAction(), "android.bluetooth.adapter.action.STATE_CHANGED") &&
                intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == BluetoothAdapter.STATE_ON) {

            Intrinsics.checkNotNull(context);
            final BbManager bbManager = BbManager.Companion.getInstance(context);
            if (bbManager.isMonitoring()) {
                // Stopping and then starting restarts an active monitor; a stopped one stays
                // stopped.
                bbManager.stopMonitoring();
                bbManager.startMonitoring();
                Log.d("BluetoothReceiver", "startMonitoring");
            }

        }
    }
}
