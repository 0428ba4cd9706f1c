// Stand-in replacing Google Maps (play-services-maps) for running on a JVM (Robolectric); not the Maps SDK itself.
package com.google.android.gms.maps.model;

/**
 * The position and title of a marker to be added with GoogleMap.addMarker.
 */
public final class MarkerOptions {
    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
