/*
 * Stand-in for Google Play services, which no registry serves in a version with the calls this app
 * makes and which cannot run here: only the members the app calls, doing their work on the
 * platform. See README.md.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Fuses the enabled providers of the client's LocationManager: the newest fix, and their updates. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> platformListeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        platformListeners.put(listener, platformListener);
        LocationManager manager = locationManager(client);
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = platformListeners.remove(listener);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }
}
