// Stand-in replacing Google Maps (play-services-maps) for running on a JVM (Robolectric); not the Maps SDK itself.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: the centre of the map and the zoom level (0 shows the whole world in
 * 256 dp; each level doubles it).
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
