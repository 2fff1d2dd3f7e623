/*
 * Shows a map centred on a business taken from the shared BusinessModel, with a green marker whose
 * info window, when tapped, opens a route from the device's current position to the business
 * address. onCreate starts network location updates through the LocationListenerAndroid singleton
 * and builds the map. onResume asks for updates again and attaches the info-window click handler,
 * and onPause removes the updates. When the model holds no coordinates, the listener is asked to
 * resolve the destination, and the marker is placed only if that succeeds.
 */
package com.Bradetor.SmartDirectory.Business;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.Bradetor.SmartDirectory.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evlara.IConstants;
import com.evlara.LocationListenerAndroid;
import com.evlara.MoUtility;

public class MenuDirection extends FragmentActivity implements IConstants
{
	/**
	 * Holds this activity so the anonymous click listener can pass a Context to utility calls and
	 * toasts.
	 */
	private Activity _activity;
	private BusinessModel _businessModel;
	private LocationListenerAndroid _locationListenerAndroid;
	
	private GoogleMap _mapGoogle;
	/**
	 * The only marker the info-window handler reacts to; it is set in setMapMarker.
	 */
	private Marker _mapMarker;
	/**
	 * Destination coordinates, first read from the model and replaced by the listener's values
	 * when the model has none.
	 */
	private double _latitudeDest;
	private double _longitudeDest;
	
	
	
	/*-----------------------------------------------------------------------------
	 *  Activity Functions
	-----------------------------------------------------------------------------*/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_direction);
		
		_activity = this;
		_businessModel = BusinessModel.getInstance();
		_locationListenerAndroid = LocationListenerAndroid.getInstance(_activity);
		// Asks for updates from the network provider at the LOC_UPDATE_1SEC interval, so the
		// route's start point can be known before the marker is tapped.
		_locationListenerAndroid.getLocationSrc(_activity, LocationManager.NETWORK_PROVIDER, LOC_UPDATE_1SEC);
		
		initializeMap();
	}


	private void initializeMap()
	{
		_locationListenerAndroid.getLocationSrc(_activity, LocationManager.NETWORK_PROVIDER, LOC_UPDATE_1SEC);
		_latitudeDest = _businessModel.getLatitude();
		_longitudeDest = _businessModel.getLongitude();
		
		if (_mapGoogle == null)
		{
			// The map is looked up only while the field is null, so a map already held is kept.
			_mapGoogle = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.item_direction)).getMap();
		}
		// Without the map services the fragment has no map to show.
		if (_mapGoogle == null)
		{
			Toast.makeText(this, getResources().getString(R.string.toast_no_map), Toast.LENGTH_LONG).show();
			return;
		}
			
		_mapGoogle.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		_mapGoogle.setMyLocationEnabled(true);
		_mapGoogle.getUiSettings().setMyLocationButtonEnabled(true);
		_mapGoogle.getUiSettings().setZoomGesturesEnabled(true);
		_mapGoogle.getUiSettings().setCompassEnabled(true);
		_mapGoogle.getUiSettings().setRotateGesturesEnabled(true);

		if (_mapGoogle != null)
		{
			// Clearing first keeps markers from stacking if the map is set up more than once.
			_mapGoogle.clear();
		}

		// A pair of exact zeros is read as "no coordinates in the model", so the destination is
		// resolved through the location listener instead.
		if (_latitudeDest == 0.0 && _longitudeDest == 0.0)
		{
			// On true the listener's destination values are copied in; on false no marker is
			// placed and a toast is shown.
			if (_locationListenerAndroid.getLocationDest(_activity, _businessModel))
			{
				_latitudeDest = _locationListenerAndroid.getLatitudeDest();
				_longitudeDest = _locationListenerAndroid.getLongitudeDest();
				
				setMapMarker();
			}
			else
			{
				Toast.makeText(this, getResources().getString(R.string.toast_no_map_addr), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			setMapMarker();
		}
	}
	
	/**
	 * Needs a non-null map and both destination fields set. It stores the new marker for the click
	 * handler, opens its info window at once, and moves the camera to the destination at zoom
	 * level 16.
	 */
	private void setMapMarker(){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title(getResources().getString(R.string.map_marker_title));
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		markerOptions.snippet(getResources().getString(R.string.map_snippet_label) + " " + _businessModel.getAddr());
		markerOptions.position(new LatLng(_latitudeDest, _longitudeDest));
		markerOptions.visible(true);
		_mapMarker = _mapGoogle.addMarker(markerOptions);
		_mapMarker.showInfoWindow();
		
		_mapGoogle.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(_latitudeDest, _longitudeDest), 16.0f));
	}
	

	/**
	 * Only a click on the stored marker's window acts. With a connection, it opens a maps route
	 * whose start is the listener's current source position and whose end is the encoded address.
	 * For example, a source of 37.5,127.0 and the address "1 Main St" give saddr=37.5,127.0 and
	 * daddr=1%20Main%20St. Any exception while doing this shows a generic error toast.
	 */
	private void actionMapMarkerInfoWindow(){
		_mapGoogle.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	           @Override
	           public void onInfoWindowClick(Marker marker) {
	        	   if (marker.equals(_mapMarker)) { //google map direction
	        		   try{
	        		   if (MoUtility.isInternet(_activity)){
	        			   	Intent intent_route = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr="+_locationListenerAndroid.getLatitudeSrc()+","+_locationListenerAndroid.getLongitudeSrc()+"&daddr="+Uri.encode(_businessModel.getAddr())));
	        			   	startActivity(intent_route);
	        		   }else{
	        			   	Toast.makeText(_activity, getResources().getString(R.string.dialog_error_internet), Toast.LENGTH_LONG).show();
	        		   }
	        		   }catch(Exception e){
	        			   Toast.makeText(_activity, getResources().getString(R.string.dialog_error_text), Toast.LENGTH_LONG).show();
	        		   }
	        	   } //if - google map direction
	           }
	    });
	};
	
	
	
	
	/*-----------------------------------------------------------------------------
	 * Event Functions
	-----------------------------------------------------------------------------*/
	@Override
	protected void onResume()
	{
		super.onResume();
		
		
		//Location Recheck
		_locationListenerAndroid.getLocationSrc(_activity, LocationManager.NETWORK_PROVIDER, LOC_UPDATE_1SEC);
		
		
		
		//MapMarker Info Window
		if (_mapGoogle != null)
		{
			// With no map there is no marker to tap, so the handler is attached only when a map
			// exists.
			actionMapMarkerInfoWindow();
		}

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// onResume asks for the updates again.
		_locationListenerAndroid.removeLocationUpdates();
	}
	
	
	
}
