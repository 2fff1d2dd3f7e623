/*
 * Obtains the device location from the Google Play services fused provider and hands each fix to a
 * LocationCallback. connect() starts the GoogleApiClient, and onConnected then either delivers the
 * last known location at once or, when there is none, requests high-accuracy updates that arrive
 * in onLocationChanged. disconnect() removes those updates and closes the client. getLatitude and
 * getLongitude return the stored location and fall back to the coordinates kept in Preference.
 */
package com.evlara;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationListenerGoogle implements
								GoogleApiClient.ConnectionCallbacks,
								GoogleApiClient.OnConnectionFailedListener,
								LocationListener {

	/**
	 * Request code passed to startResolutionForResult, so the activity's result for the resolution
	 * comes back tagged with it.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static LocationListenerGoogle locationListener;
	private GoogleApiClient mGoogleApiClient;
	private Context mContext;
	private Location location;
	private LocationManager locationManager;
	private LocationRequest mLocationRequest;
	private LocationCallback mLocationCallback;

	public interface LocationCallback {
		void updateNewLocation(Location location);
	}

	/**
	 * The client is built on the application context, while mContext keeps the caller's context
	 * for permission checks, the resolution activity and Preference reads. The request asks for a
	 * fix every 10,000 ms and accepts fixes as often as every 1,000 ms.
	 */
	private LocationListenerGoogle(@NonNull Context context, LocationCallback locationCallback) {
		mContext = context;
		mLocationCallback = locationCallback;

		//get Google API client
		mGoogleApiClient = new GoogleApiClient.Builder(mContext.getApplicationContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();

		//set location request parameters
		mLocationRequest = LocationRequest.create()
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
				.setInterval(10 * 1000)// 10 secs
				.setFastestInterval(1000);// 1 secs
	}

	/**
	 * Only the latest context and callback are kept, so a screen that is gone is let go when the
	 * next one asks.
	 */
	public static LocationListenerGoogle getInstance(@NonNull Context context,
													 LocationCallback locationCallback) {
		if(locationListener == null) {
			locationListener = new LocationListenerGoogle(context, locationCallback);
		}
		locationListener.mContext = context;
		locationListener.mLocationCallback = locationCallback;

		return locationListener;
	}

	public void connect() {
		mGoogleApiClient.connect();
	}

	public void disconnect() {
		// Updates are removed only while connected and before disconnecting, because the fused API
		// needs a connected client. A client that is still connecting is disconnected too.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle dataBundle) {
		Log.i(getClass().getSimpleName(), "onConnected.");

		// If neither location permission is granted, nothing happens: no callback is made and no
		// updates are requested.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED ) {
			Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// Updates are requested only when there is no last location. A cached fix is delivered
			// once, and no updates are requested on this connection.
			if (location == null) {
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			} else {
				this.location = location;
				mLocationCallback.updateNewLocation(location);
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(getClass().getSimpleName(), "onConnectionSuspended");
		// Reconnects at once. onConnected then runs again and repeats the same request logic.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(getClass().getSimpleName(), "onConnectionFailed");

		// A resolution needs an Activity to start from. With any other context, or when there is
		// no resolution, the failure is only logged.
		if (connectionResult.hasResolution() && mContext instanceof Activity) {
			try {
				Activity activity = (Activity)mContext;
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				// The resolution could not start: try to connect again.
				mGoogleApiClient.connect();
			}
		} else {
			Log.i(getClass().getSimpleName(),
					"Google play services connection failed with code " + connectionResult.getErrorCode());
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i(getClass().getSimpleName(), "onLocationChanged");
		Log.i(getClass().getSimpleName(), "lat/lon: " + String.valueOf(location.getLatitude())
				+ String.valueOf(location.getLongitude()));

		// The new fix is not stored in location, so getLatitude and getLongitude keep using the
		// value from onConnected or setLocation, or the one from Preference.
		mLocationCallback.updateNewLocation(location);
	}

    /**
     * Only the network provider is checked, so the enable dialog is shown whenever network
     * location is off, even if GPS is on. The method returns nothing.
     */
    public void isLocationServiceEnabled(@NonNull Context context) {
        boolean networkEnabled = false;
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if(!networkEnabled) {
            MoUtility.Dialog.showLocationEnableDialog(context);
        }
    }

	public void setLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		double lat;

		// Until a location is stored, the latitude comes from Preference, read through mContext,
		// which is the context from the latest getInstance call.
		if(location == null) {
            lat = Preference.getInstance().getLatitude(mContext);
        } else {
            lat = location.getLatitude();
        }

		return lat;
	}

	public double getLongitude() {
		double lon;

        if(location == null) {
            lon = Preference.getInstance().getLongitude(mContext);
        } else {
            lon = location.getLongitude();
        }

		return lon;
	}
}
