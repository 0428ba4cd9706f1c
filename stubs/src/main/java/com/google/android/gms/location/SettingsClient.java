// Stand-in for Play services' SettingsClient (play-services-location); checks the platform's location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Answers whether each request can be served: one of the providers of its priority is on. If not,
 * the failure is resolvable by the system's location settings screen.
 */
public class SettingsClient {
    private final Context mContext;
    private final LocationManager mLocationManager;

    SettingsClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            boolean served = false;
            for (String provider : FusedLocationProviderClient.providersFor(locationRequest.getPriority())) {
                served |= mLocationManager.isProviderEnabled(provider);
            }
            if (!served) {
                PendingIntent settings = PendingIntent.getActivity(mContext, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                return Tasks.forException(new ResolvableApiException(
                        new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", settings)));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
