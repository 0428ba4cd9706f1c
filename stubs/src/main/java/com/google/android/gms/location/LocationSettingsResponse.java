// Stand-in for Play services' LocationSettingsResponse (play-services-location); the answer when the settings allow the requests.
package com.google.android.gms.location;

/**
 * The success of SettingsClient.checkLocationSettings: the device's settings allow the requests.
 */
public class LocationSettingsResponse {
}
