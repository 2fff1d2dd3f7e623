/*
 * Tracks the device position through the platform LocationManager and measures the distance to a
 * business by geocoding its address. One shared instance holds two pairs of coordinates.
 * getLocationSrc and the onLocationChanged callback fill the source pair and mirror it into
 * Preference, and getLocationDest sets the destination pair. calculateDistance reads both, so it
 * uses whatever source was last left by getLocationSrc or by a location update, or 0.0 if neither
 * has run yet. getLocationSrc registers this object for updates, and removeLocationUpdates ends
 * that registration.
 */
package com.evlara;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.Bradetor.SmartDirectory.Business.BusinessModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationListenerAndroid implements LocationListener, IConstants {
    private static LocationListenerAndroid locationListenerAndroid;
    private LocationManager locationManager;
    private static Preference preference;
    private double latitudeSrc, longitudeSrc;
    private double latitudeDest, longitudeDest;

    private LocationListenerAndroid() {
        //dummy, do not use
    }

    private LocationListenerAndroid(@NonNull Context context) {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        preference = Preference.getInstance();
    }

    /**
     * The singleton is created lazily, and its LocationManager comes from the context given to the
     * first call. The contexts passed to later calls are ignored here.
     */
    public static LocationListenerAndroid getInstance(@NonNull Context context) {
        if(locationListenerAndroid == null) {
            locationListenerAndroid = new LocationListenerAndroid(context);
        }

        return locationListenerAndroid;
    }

    /**
     * get geo-location where user is located
     */

    public void getLocationSrc(@NonNull Context context, @NonNull String locationProvider, long interval) {
        // If neither location permission is granted, the method returns without registering for
        // updates and without changing the source coordinates.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED ) {
            // Whatever happens in the try, the finally block reloads both source fields from
            // Preference, so the values left behind are the stored ones. The try matters only for
            // registering the listener and for saving a fresh last-known fix with setGPS before
            // that reload. An exception, such as an unknown provider name, is swallowed and the
            // finally block still runs.
            try {
                //force location update from location provider
                locationManager.requestLocationUpdates(locationProvider, interval, LOC_MIN_DISTANCE, this);

                //get last known location
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    latitudeSrc = location.getLatitude();
                    longitudeSrc = location.getLongitude();
                    preference.setGPS(latitudeSrc, longitudeSrc);
                } else {
                    //try to get location saved in persistence
                    latitudeSrc = preference.getLatitude(context);
                    longitudeSrc = preference.getLongitude(context);
                }
            } catch (Exception e) {
                //ignore
            }
            finally {
                //always use what is saved in persistence
                latitudeSrc = preference.getLatitude(context);
                longitudeSrc = preference.getLongitude(context);
            }
        }
    }

    /**
     * Stops the updates that getLocationSrc asked for.
     */
    public void removeLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    /**
     * get geo-location of a target location
     */
    public boolean getLocationDest(@NonNull Context context, BusinessModel businessModel) {
        // The result is true only when the geocoder returned a match, which lets a caller tell a
        // real destination from the LOC_DUMMY_COORD fallback.
        boolean success = false;

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = new ArrayList<>();
            String address = businessModel.getAddr();

            // getFromLocationName is asked for at most one match, so index 0 is the only
            // candidate. The call can throw, for example an IOException when the geocoder service
            // cannot be reached, and the outer catch then sets the dummy coordinates.
            if (MoUtility.isStringValid(address)) {
                addresses = geocoder.getFromLocationName(address, 1);

                if (addresses != null && !addresses.isEmpty()) {
                    latitudeDest = addresses.get(0).getLatitude();
                    longitudeDest = addresses.get(0).getLongitude();
                    success = true;
                } else {
                    // With no match, no address, or on any exception, both destination
                    // coordinates become LOC_DUMMY_COORD.
                    latitudeDest = LOC_DUMMY_COORD;
                    longitudeDest = LOC_DUMMY_COORD;
                }
            } else {
                latitudeDest = LOC_DUMMY_COORD;
                longitudeDest = LOC_DUMMY_COORD;
            }
        } catch(Exception e) {
            latitudeDest = LOC_DUMMY_COORD;
            longitudeDest = LOC_DUMMY_COORD;
        }

        return success;
    }

    public String calculateDistance(@NonNull Context context, @NonNull BusinessModel businessModel) {
        // A negative stored distance means none has been computed yet. Zero or more is formatted
        // as it stands, so 0.0 prints as "0.0 km" with no distance cut applied.
        double distanceKM = businessModel.getDistance();
        double distanceCut = 7000.0;
        String distance = VAL_NA;

        if(distanceKM < 0.0) {
            // if distance is not calculated, calculate it!
            getLocationDest(context, businessModel);

            // The boolean from getLocationDest is not checked, so when geocoding has failed the
            // distance is measured to (LOC_DUMMY_COORD, LOC_DUMMY_COORD).
            try {
                float[] results = new float[1];
                Location.distanceBetween(latitudeSrc, longitudeSrc, latitudeDest, longitudeDest, results);

                // distanceBetween writes meters into results[0], and dividing by 1000 gives
                // kilometers. Any distance of 7000 km or more leaves VAL_NA. For example, 12345.6
                // m becomes 12.3456 km, which is formatted with one decimal as "12.3 km".
                // String.format uses the default locale here, so the decimal separator can be a
                // comma.
                if (results[0] / 1000.0f < distanceCut) {
                    distance = String.format("%.01f", results[0] / 1000.0f) + " km";
                }
            } catch (Exception e) {
                // ignore
            }
        } else {
            distance = String.format("%.01f", distanceKM) + " km";
        }

        return distance;
    }

    public double getLatitudeSrc() {
        return latitudeSrc;
    }

    public double getLongitudeSrc() {
        return longitudeSrc;
    }

    public double getLatitudeDest() {
        return latitudeDest;
    }

    public double getLongitudeDest() {
        return longitudeDest;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Receives the updates requested in getLocationSrc. Each fix replaces the source
        // coordinates and is saved with setGPS.
        if(location != null) {
            latitudeSrc = location.getLatitude();
            longitudeSrc = location.getLongitude();
            preference.setGPS(latitudeSrc, longitudeSrc);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //ignore
    }

    @Override
    public void onProviderEnabled(String provider) {
        //ignore
    }

    @Override
    public void onProviderDisabled(String provider) {
        //ignore
    }
}
