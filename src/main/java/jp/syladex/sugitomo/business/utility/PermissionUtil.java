/*
 * Reports whether the runtime permissions for writing external storage and for location are
 * granted.
 */
package jp.syladex.sugitomo.business.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {

    public static Boolean isHaveStoragePermission(Context context) {
        // Below API 23, permissions are granted at install time and checkSelfPermission is
        // unavailable, so true is returned without checking.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean isHaveGeoLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // Both fine and coarse location must be granted; coarse alone returns false.
        if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
}
