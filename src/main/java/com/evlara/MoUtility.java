/*
 * Collects static helpers for the app's screens: Google Play services and network checks, string
 * and API-level tests, grayscale image filters, bitmap downsampling, and prebuilt alert and
 * progress dialogs. The nested Screen and Preference-style holders keep state in static fields.
 * Screen must be filled by getScreenDimension before its getters return real sizes. The single
 * progress dialog lives in a static field, so showProgressDialog has to run before
 * closeProgressDialog or isProgressDialogOpened can see it. The bitmap helpers share one
 * power-of-two sampling rule so large images are shrunk before or while they are decoded.
 */
package com.evlara;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.Bradetor.SmartDirectory.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedInputStream;
import java.net.URL;
import java.util.Locale;

public class MoUtility implements IConstants {
	
	/**
	 * Request code passed to the Play services error dialog, so the calling activity can match the
	 * result it gets back.
	 */
	public static final int GOOGLE_PLAY_SERVICES_REQ = 1972;
	
	/**
	 * Returns true only when Play services reports SUCCESS; for a user-resolvable error it also
	 * shows the system dialog on the given activity, and in every failing case it returns false.
	 */
	public static boolean isGooglePlayServices(Context context, Activity activity) {
		boolean availability = true;
		
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		
		int errorCode = googleAPI.isGooglePlayServicesAvailable(context);
		if (errorCode != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(errorCode)) {
				googleAPI.getErrorDialog(activity, errorCode, GOOGLE_PLAY_SERVICES_REQ).show();
			}
			
			availability = false;
		}
		
		return availability;
	}
	
	/**
	 * True only when there is an active, connected network of Wi-Fi or mobile type; any other
	 * connected type, or no active network, gives false.
	 */
	public static boolean isInternet(Context context) {
		boolean isWIFI = false,	isData = false;
        
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();  
        
        if (activeNetwork != null && activeNetwork.isConnected()) {
        	if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            	isWIFI = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            	isData = true;
            }
        }
        
        return (isWIFI|isData);
	}
	
	/**
	 * A null or zero-length string is invalid; a string of only spaces still counts as valid.
	 */
	public static boolean isStringValid(String str) {
		boolean isValid = true;
		
		if (isTargetApiAbove(Build.VERSION_CODES.GINGERBREAD)) {
			if (str == null || str.isEmpty()) {
				isValid = false;	
			}
		} else {
			if (str == null || str.length() <= 0) {
				isValid = false;	
			}
		}
		
		return isValid;
	}
	
	/**
	 * Null or empty prefixes in the array are skipped, so "tel:123" with {"", "tel:"} returns true
	 * through the second entry; a null or empty main string or an empty array returns false.
	 */
	public static boolean isStringStartWith(String mainString, String subString[]) {
		if (!isStringValid(mainString) || subString == null || subString.length <= 0) {
			return false;
		}
		
		for (String str : subString) {
			if (isStringValid(str) && mainString.startsWith(str)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A saturation of 0 drops all colour from the drawn image; resetImageColor undoes it by
	 * clearing the filter.
	 */
	public static void setImageGrayscale(ImageView pic) {
		ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); //0 means grayscale
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        pic.setColorFilter(cf);
	}
	
	public static void resetImageColor(ImageView pic) {
		pic.setColorFilter(null);
	}
	
	/**
	 * Returns the API level of the device the app runs on, which the two range checks below
	 * compare against.
	 */
	public static int getTargetApi() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Inclusive: passes when the device level equals apiVersion.
	 */
	public static boolean isTargetApiAbove(int apiVersion) {
		int target = getTargetApi();
		
		return (target >= apiVersion);
	}
	
	/**
	 * Both bounds are inclusive.
	 */
	public static boolean isTargetApiBetween(int below, int above) {
		int target = getTargetApi();
		
		return (target >= below && target <= above);
	}
	
	public static String getCurrentAppVersionName() {
		return "1.2.7";
	}
	
	public static int getCurrentAppVersionCode() {
		return 28;
	}
	
	/**
	 * Lazily created shared holder for display size and a caller-supplied Configuration; sizes
	 * stay 0 until getScreenDimension runs.
	 */
	public static class Screen {
		
		private Configuration screenConfig;
		private int screenHeight;
		private int screenWidth;
		
		private static Screen screen;
		
		public static Screen getInstance() {
			if (screen == null) {
				screen = new Screen();
			}
			
			return screen;
		}
		
		/**
		 * Drops the stored configuration and re-reads the pixel size, for use after the display
		 * has changed.
		 */
		public void resetScreenConfig(Activity activity) {
			screenConfig = null;
			getScreenDimension(activity);
		}		

		/**
		 * Reads the default display's metrics in pixels and caches height and width for the
		 * getters.
		 */
		public void getScreenDimension(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);    
	        screenHeight = metrics.heightPixels;
	        screenWidth = metrics.widthPixels;
		}
		
		public Configuration getScreenConfig() {
			return screenConfig;
		}

		public void setScreenConfig(Configuration screenConfig) {
			this.screenConfig = screenConfig;
		}

		public int getScreenHeight() {
			return screenHeight;
		}

		public int getScreenWidth() {
			return screenWidth;
		}
	}
	
	public static class Language {
		private static Locale language;
		
		/**
		 * Reads the current locale from the context's resources on each call and also caches it in
		 * the static field.
		 */
		public static Locale getLanguage(Context context) {
			language = context.getResources().getConfiguration().locale;
			
			return language;
		}
		
		/**
		 * Matches only the Korean language locale or the Korea country locale exactly; other
		 * Korean variants return false.
		 */
		public static boolean isLanguageKorean(Context context) {
			return (getLanguage(context).equals(Locale.KOREA) || getLanguage(context).equals(Locale.KOREAN));
		}
	}
	
	public static class MBitmap {
		
		/**
		 * Works on bounds already read into options; for a 4000x3000 image and a 1000x750 request,
		 * halves are 2000x1500, the loop doubles once to 2 and stops because 1000 and 750 are no
		 * longer larger, so the image decodes at 2000x1500.
		 */
		public static int getInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			Log.d("MBitmap", "getInSampleSize");
			
			// Raw height and width of image
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {

				final int halfHeight = height / 2;
				final int halfWidth = width / 2;

				// Calculate the smallest power of 2 inSampleSize that brings both
				// half height and half width within the requested height and width.
				while ((halfHeight / inSampleSize) > reqHeight
						|| (halfWidth / inSampleSize) > reqWidth) {
					inSampleSize *= 2;
				}
			}

			return inSampleSize;
		}
		
		/**
		 * Applies the same power-of-two rule to an already decoded bitmap and returns a scaled
		 * copy; a bitmap within bounds, or any exception such as a null photo, yields the input
		 * unchanged.
		 */
		public static Bitmap decodeSampledBitmap(Bitmap photo, int xWidth, int yHeight) {
			Log.d("MBitmap", "decodeSampledBitmap");
			Bitmap mPhoto = photo;
			
			try {
				int originHeight = mPhoto.getHeight();
				int originWidth = mPhoto.getWidth();
				
				if (originHeight > yHeight || originWidth > xWidth) {
					int outSampleSize = 1;
					
					final int halfHeight = originHeight / 2;
					final int halfWidth = originWidth / 2;
					
					while ((halfHeight / outSampleSize) > yHeight
			                || (halfWidth / outSampleSize) > xWidth) {
			            outSampleSize *= 2;
			        }
					
					// Filtering is on, giving a smoother result than nearest-pixel scaling.
					mPhoto = Bitmap.createScaledBitmap(mPhoto, originWidth / outSampleSize, originHeight / outSampleSize, true);
				}
			} catch (Exception e) {
				//do nothing.
			}			
			
			return mPhoto;
		}
		
		/**
		 * Decodes the file twice: once for bounds only, then with the computed sample size, so
		 * only the reduced image is allocated.
		 */
		public static Bitmap decodeSampledBitmapFromPath(String imagePath, int reqWidth, int reqHeight) {
			
		    final BitmapFactory.Options options = new BitmapFactory.Options();
		    
		    // First decode with inJustDecodeBounds=true to check dimensions
		    options.inJustDecodeBounds = true;

		    BitmapFactory.decodeFile(imagePath, options);
		    
		    // Calculate inSampleSize
		    options.inSampleSize = MBitmap.getInSampleSize(options, reqWidth, reqHeight);

		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    
		    return BitmapFactory.decodeFile(imagePath, options);
		}
		
		// 1st block only reads the image frame (inJustDecodeBounds = true), 2nd decodes the sampled image itself (inJustDecodeBounds = false),
		// so the full-size image is never loaded into memory; the result is then scaled to the screen width
		public static Bitmap decodeSampledBitmapFromUrl(String url, int screenWidth, int screenHeight, double ratio) {
			Log.d("MBitmap", "decodeSampledBitmapFromUrl");
			Bitmap mPhoto = null;
			BitmapFactory.Options options;
			
			// The cast truncates, so a 1920 screen height with ratio 0.5 gives 960.
			int reqHeight = (int) (screenHeight * ratio);
			
			try {
				options = new BitmapFactory.Options();	    
				
				options.inJustDecodeBounds = true;
				
				// The stream is consumed by the bounds pass, so the URL is opened again below for
				// the real decode.
				BufferedInputStream buf = new BufferedInputStream(new URL(url).openStream());
				
				BitmapFactory.decodeStream(buf, null, options);
			    buf.close();
			    
			    // Width is matched to the screen width and height to the ratio-reduced height.
			    options.inSampleSize = MBitmap.getInSampleSize(options, screenWidth, reqHeight);
			    
			    options.inJustDecodeBounds = false;
			    
			    BufferedInputStream buf2 = new BufferedInputStream(new URL(url).openStream());
			    
			    Bitmap sampledPhoto = BitmapFactory.decodeStream(buf2, null, options);
			    
			    if (buf2 != null) {
			    	buf2.close();
			    }
			    
			    // images taller than the requested height are scaled to the full screen size
			    if (options.outHeight > reqHeight) {
			    	mPhoto = Bitmap.createScaledBitmap(sampledPhoto, screenWidth, screenHeight, true);
			    } else {
			    	mPhoto = Bitmap.createScaledBitmap(sampledPhoto, screenWidth, reqHeight, true);
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return mPhoto;
		}		
	}
	
	/**
	 * Builds and shows alert dialogs from string resources; each button handler dismisses the
	 * dialog it belongs to.
	 */
	public static class Dialog {
		private static ProgressDialog pDialog;
		
		//for show type
		//1001: internet error (no WIFI setting, and no mobile network setting)
		//1002: internet timeout error
		//1003: no data retrieved from query
		//1004: no address
		//other: general error
		public static void showDialog(Context context, int type) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			// The timeout case reuses the no-internet message text and differs only in its title;
			// any unknown type falls through to the general error texts.
			if (type == DIALOG_TYPE_NO_INTERNET) {
				dialog.setTitle(context.getResources().getString(R.string.dialog_error_internet));
	        	dialog.setMessage(context.getResources().getString(R.string.dialog_error_internet_text));
			} else if (type == DIALOG_TYPE_INTERNET_TIMEOUT) {
				dialog.setTitle(context.getResources().getString(R.string.dialog_error_internet_timeout));
				dialog.setMessage(context.getResources().getString(R.string.dialog_error_internet_text));
			} else if (type == DIALOG_TYPE_NO_DATA) {
				dialog.setTitle(context.getResources().getString(R.string.dialog_error_internet_no_data));
				dialog.setMessage(context.getResources().getString(R.string.dialog_error_internet_no_data_text));
			} else if (type == DIALOG_TYPE_NO_ADDRESS) {
				dialog.setTitle(context.getResources().getString(R.string.dialog_error_noaddr_label));
				dialog.setMessage(context.getResources().getString(R.string.dialog_error_noaddr_text));				
			} else {
				dialog.setTitle(context.getResources().getString(R.string.dialog_error_label));
				dialog.setMessage(context.getResources().getString(R.string.dialog_error_text));
			}
			
			dialog.show();
		}
		
		/**
		 * OK opens the system location-source settings screen, Cancel just closes the dialog.
		 */
		public static void showLocationEnableDialog(final Context context) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.dialog_location_enable_req_label));
			dialog.setMessage(context.getResources().getString(R.string.dialog_location_enable_req_text));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intentLocationSetting = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					
					context.startActivity(intentLocationSetting);
					
					dialog.dismiss();
				}
			});
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
		
		/**
		 * Call opens the dialer prefilled with the number but does not place the call; Email
		 * starts a mailto compose with the resource subject.
		 */
		public static void showContactDialog(final Context context, final String phone, final String email) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setTitle(context.getResources().getString(R.string.dialog_add_business_email_subject));
			dialog.setMessage(context.getResources().getString(R.string.dialog_add_business_text));
			
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.dialog_add_business_button_call), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intentDial = new Intent(Intent.ACTION_DIAL);
					intentDial.setData(Uri.parse("tel:" + phone));
					
					context.startActivity(intentDial);
					
					dialog.dismiss();
				}
			});
			
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getString(R.string.dialog_add_business_button_email), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intentEmail = new Intent(Intent.ACTION_SENDTO);
					intentEmail.setType("message/rfc822");
					intentEmail.setData(Uri.parse("mailto:" + email));
					intentEmail.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.dialog_add_business_email_subject));	
					
					context.startActivity(intentEmail);
					
					dialog.dismiss();
				}
			});
			
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
		
		/**
		 * Each call replaces the stored reference, so only the most recently shown spinner can be
		 * checked or closed through this class.
		 */
		public static void showProgressDialog(Context context) {				
			pDialog = new ProgressDialog(context);
			
			pDialog.setMessage(context.getResources().getString(R.string.dialog_progress_label));
	        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pDialog.setIndeterminate(true);
	        // Neither outside touches nor the back key close it, so it stays until
	        // closeProgressDialog is called.
	        pDialog.setCanceledOnTouchOutside(false);
	        pDialog.setCancelable(false);
	        
	        pDialog.show();
		}
		
		public static boolean isProgressDialogOpened() {
			return (pDialog != null && pDialog.isShowing());
		}
		
		public static void closeProgressDialog() {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}
}
