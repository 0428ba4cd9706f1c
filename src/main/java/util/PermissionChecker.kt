/*
 * Decides whether location can be used by combining the fine-location permission with the state of
 * the GPS and network providers. getInstance builds a checker. checkPermission can be called on
 * its own or from getLocationEnabled.
 */
package util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import constant.PermissionState

/**
 * 位置情報の権限の確認
 */
class PermissionChecker private constructor(private val context: Context) {

    /** 位置情報が使えるか（1:権限があり位置情報がオン 0:それ以外） */
    fun getLocationEnabled(): Int {
        // A missing location service counts as location turned off.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val enabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        // Gives 1 only when both conditions hold; e.g. permission granted but both providers off
        // gives 0.
        return if (checkPermission(context) == PermissionState.GRANTED && enabled) 1 else 0
    }

    companion object {
        /**
         * Holds the application context so a passed Activity is not kept alive; if
         * applicationContext is null, the given context is used instead.
         */
        fun getInstance(context: Context): PermissionChecker = PermissionChecker(context.applicationContext ?: context)

        /** ACCESS_FINE_LOCATION の権限 */
        fun checkPermission(context: Context): PermissionState =
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                PermissionState.GRANTED
            else PermissionState.NOT
    }
}
