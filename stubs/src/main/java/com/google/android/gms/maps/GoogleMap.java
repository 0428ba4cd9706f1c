// Stand-in replacing Google Maps (play-services-maps) for running on a JVM (Robolectric); not the Maps SDK itself.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a MapView: its camera, its markers and the app's listeners. Every change is
 * drawn again by the view.
 */
public final class GoogleMap {

    /**
     * Receives a tap on a marker.
     */
    public interface OnMarkerClickListener {
        /**
         * @return true when the tap was handled
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Told once the map has been laid out on the screen.
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private boolean mLoaded = false;

    GoogleMap(MapView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.mTarget, update.mZoom);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom, 0, 0);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
        if (mLoaded) {
            notifyLoaded();
        }
    }

    void setCamera(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
        mView.invalidate();
    }

    LatLng getTarget() {
        return mTarget;
    }

    float getZoom() {
        return mZoom;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    void clickMarker(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }

    /**
     * Called by the view after its first layout; the callback runs on the main thread.
     */
    void notifyLoaded() {
        mLoaded = true;
        final OnMapLoadedCallback callback = mMapLoadedCallback;
        if (callback != null) {
            mMapLoadedCallback = null;
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }
}
