// Stand-in for Play services' LocationSettingsStatusCodes (play-services-location); the codes of a failed settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * RESOLUTION_REQUIRED (from CommonStatusCodes): the user can turn location on; SETTINGS_CHANGE_UNAVAILABLE: no.
 */
public class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
