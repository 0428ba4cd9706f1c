// Stand-in for Play services' LocationCallback (play-services-location); told each new fix.
package com.google.android.gms.location;

/**
 * Receives the fixes of a request made with FusedLocationProviderClient.requestLocationUpdates.
 */
public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
