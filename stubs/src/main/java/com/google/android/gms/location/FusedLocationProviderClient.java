// Stand-in for Play services' FusedLocationProviderClient (play-services-location), which needs the Play services app; fixes come from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location updates from the platform's providers that fit the request's priority: GPS and the
 * network for high accuracy, the network (else GPS) for balanced power, the network and passive
 * fixes for low power. A request first gets the newest known fix of those providers, then each new
 * one, on the given looper (the caller's when null).
 */
public class FusedLocationProviderClient {
    private final LocationManager mLocationManager;
    private final Map<LocationCallback, List<LocationListener>> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The providers that serve a priority, best first. */
    static List<String> providersFor(int priority) {
        List<String> providers = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.add(LocationManager.GPS_PROVIDER);
            providers.add(LocationManager.NETWORK_PROVIDER);
        } else if (priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY) {
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.GPS_PROVIDER);
        } else {
            providers.add(LocationManager.NETWORK_PROVIDER);
            providers.add(LocationManager.PASSIVE_PROVIDER);
        }
        return providers;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("requestLocationUpdates needs a looper");
        }
        removeLocationUpdates(callback);

        Location newest = null;
        List<LocationListener> listeners = new ArrayList<>();
        for (String provider : providersFor(request.getPriority())) {
            if (!mLocationManager.isProviderEnabled(provider)) {
                continue;
            }
            Location known = mLocationManager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
            LocationListener listener = location -> callback.onLocationResult(
                    LocationResult.create(Collections.singletonList(location)));
            mLocationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, listener, target);
            listeners.add(listener);
        }
        synchronized (mListeners) {
            mListeners.put(callback, listeners);
        }
        if (newest != null) {
            Location first = newest;
            new Handler(target).post(() -> {
                synchronized (mListeners) {
                    if (!mListeners.containsKey(callback)) {
                        return;
                    }
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(first)));
            });
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> listeners;
        synchronized (mListeners) {
            listeners = mListeners.remove(callback);
        }
        if (listeners != null) {
            for (LocationListener listener : listeners) {
                mLocationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
