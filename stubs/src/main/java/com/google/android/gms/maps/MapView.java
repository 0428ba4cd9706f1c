// Stand-in replacing Google Maps (play-services-maps) for running on a JVM (Robolectric); not the Maps SDK itself.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain map view: a blank background with each marker drawn as a pin and its title, placed by
 * the Web Mercator projection around the camera. Dragging pans the camera; a tap on a pin goes to
 * the marker click listener. There are no map tiles.
 */
public class MapView extends FrameLayout {
    // The whole world is this many dp wide at zoom 0, doubling with each zoom level.
    private static final float WORLD_SIZE_DP = 256;
    private static final float PIN_RADIUS_DP = 8;
    private static final float TAP_RADIUS_DP = 24;

    private final GoogleMap mMap;
    private final float mDensity;
    private final int mTouchSlop;
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLaidOut = false;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging = false;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        mMap = new GoogleMap(this);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPinPaint.setColor(Color.rgb(0xEA, 0x43, 0x35));
        mTextPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Hands the map to the callback on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }

    // The lifecycle calls the app forwards from its fragment; this view keeps no state across
    // them.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mLaidOut && right > left && bottom > top) {
            mLaidOut = true;
            mMap.notifyLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = PIN_RADIUS_DP * mDensity;
        for (Marker marker : mMap.getMarkers()) {
            float[] point = toScreen(marker.getPosition());
            canvas.drawCircle(point[0], point[1], radius, mPinPaint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), point[0] + radius * 1.5f, point[1] + mTextPaint.getTextSize() / 3, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    panBy(mLastX - event.getX(), mLastY - event.getY());
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    Marker marker = findMarker(event.getX(), event.getY());
                    if (marker != null) {
                        mMap.clickMarker(marker);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the camera by a distance in pixels on the screen.
     */
    private void panBy(float dx, float dy) {
        double worldSize = worldSize();
        double[] center = toWorld(mMap.getTarget(), worldSize);
        mMap.setCamera(fromWorld(center[0] + dx, center[1] + dy, worldSize), mMap.getZoom());
    }

    /**
     * The marker nearest to the point, if its pin lies within the tap radius.
     */
    private Marker findMarker(float x, float y) {
        Marker nearest = null;
        double nearestDistance = TAP_RADIUS_DP * mDensity;
        for (Marker marker : mMap.getMarkers()) {
            float[] point = toScreen(marker.getPosition());
            double distance = Math.hypot(point[0] - x, point[1] - y);
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private double worldSize() {
        return WORLD_SIZE_DP * mDensity * Math.pow(2, mMap.getZoom());
    }

    private float[] toScreen(LatLng latLng) {
        double worldSize = worldSize();
        double[] point = toWorld(latLng, worldSize);
        double[] center = toWorld(mMap.getTarget(), worldSize);
        return new float[]{(float) (point[0] - center[0] + getWidth() / 2.0), (float) (point[1] - center[1] + getHeight() / 2.0)};
    }

    private static double[] toWorld(LatLng latLng, double worldSize) {
        double x = (latLng.longitude + 180.0) / 360.0 * worldSize;
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }

    private static LatLng fromWorld(double x, double y, double worldSize) {
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
