/*
 * Keeps app settings (whether to show the splash screen and the last latitude and longitude) in
 * one shared-preferences file behind a lazily created single instance. getSharedPreferences must
 * run before either setter, since it is what opens the store. Each getter reloads all cached
 * values from disk before returning one, and each setter updates the cache and commits at once.
 */
package com.evlara;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Preference {
	
	private static Preference preference;
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private boolean splashScreen;
	private double latitude, longitude;
	
	private final String SP_FILE = "kodi_general",
						 KEY_SPLASH = "splash_screen",
						 KEY_LATITUDE = "lat",
						 KEY_LONGITUDE = "lon";
	
	private Preference() {}
	
	public static Preference getInstance() {
		if (preference == null) {
			preference = new Preference();
		}
		
		return preference;
	}
	
	@SuppressWarnings("deprecation")
	public void getSharedPreferences(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sp = context.getSharedPreferences(SP_FILE, Context.MODE_MULTI_PROCESS);
		} else {
			sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);  
		}	
		
		splashScreen = sp.getBoolean(KEY_SPLASH, true);					// if no value set then default is true
		// Doubles are stored as their raw long bits because the store has no double type; a
		// missing key reads back as 0.0.
		latitude = Double.longBitsToDouble(sp.getLong(KEY_LATITUDE, 0));
		longitude = Double.longBitsToDouble(sp.getLong(KEY_LONGITUDE, 0));
	}
	
	public void setSplashScreen(boolean isScreen) {
		splashScreen = isScreen;
		
		editor = sp.edit();
		editor.putBoolean(KEY_SPLASH, isScreen);
		// commit writes synchronously, so the value is on disk when the setter returns.
		editor.commit();
	}
	
	public void setGPS(double lat, double lon) {
		latitude = lat;
		longitude = lon;
		
		editor = sp.edit();
		editor.putLong(KEY_LATITUDE, Double.doubleToRawLongBits(lat));
		editor.putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(lon));
		editor.commit();
	}
	
	public double getLatitude(Context context) {
		getSharedPreferences(context);
		
		return latitude;
	}
	
	public double getLongitude(Context context) {
		getSharedPreferences(context);
		
		return longitude;
	}
	
	public boolean isSplashScreen(Context context) {
		getSharedPreferences(context);
		
		return splashScreen;
	}
}
