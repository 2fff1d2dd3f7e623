/*
 * Tests the helper library directly: network and string checks, API level and language checks,
 * screen size, bitmap sampling, dialogs, saved preferences and the two location listeners. Each
 * test starts from a fresh device at the fixed test place, because the library's singletons
 * otherwise outlive a test in the sandbox. The bitmap test starts the directory server only for
 * its URL cases and stops it in a finally block.
 */
package com.evlara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.Bradetor.SmartDirectory.Business.BusinessActionsTest;
import com.Bradetor.SmartDirectory.Business.BusinessModel;
import com.Bradetor.SmartDirectory.TestSupport;
import com.Bradetor.SmartDirectory.stub.DirectoryServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusinessActionsTest.KnownAddresses.class)
public class LibraryTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDevice(new double[]{TestSupport.LATITUDE, TestSupport.LONGITUDE});
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets an active network of the given type, connected or disconnected in both its detailed and
	 * coarse state, so isInternet sees a consistent picture.
	 */
	private void network(int type, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void internetIsAConnectedWifiOrMobileNetworkOnly() {
		network(ConnectivityManager.TYPE_WIFI, true);
		assertTrue(MoUtility.isInternet(app));
		network(ConnectivityManager.TYPE_MOBILE, true);
		assertTrue(MoUtility.isInternet(app));
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertFalse(MoUtility.isInternet(app));
		// A connected network of another type still does not count.
		network(ConnectivityManager.TYPE_ETHERNET, true);
		assertFalse(MoUtility.isInternet(app));
		// With no active network at all, the check returns false rather than failing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(MoUtility.isInternet(app));
	}

	@Test
	public void stringAndApiLevelChecks() {
		assertFalse(MoUtility.isStringValid(null));
		assertFalse(MoUtility.isStringValid(""));
		// Only null and empty strings are invalid; a blank string passes, so there is no trimming.
		assertTrue(MoUtility.isStringValid(" "));
		String[] prefixes = {null, "", "http://", "https://"};
		assertTrue(MoUtility.isStringStartWith("https://a.example.com", prefixes));
		// Null and empty prefixes in the array do not make every string match.
		assertFalse(MoUtility.isStringStartWith("www.a.example.com", prefixes));
		// An empty input matches nothing, not even the empty prefix.
		assertFalse(MoUtility.isStringStartWith("", prefixes));
		assertFalse(MoUtility.isStringStartWith("http://a", new String[0]));

		// These pin the SDK level the sandbox runs at. Both checks accept 35, 36 is already out of
		// reach, and a range ending at 34 is rejected.
		assertTrue(MoUtility.isTargetApiAbove(35));
		assertFalse(MoUtility.isTargetApiAbove(36));
		assertTrue(MoUtility.isTargetApiBetween(35, 35));
		assertFalse(MoUtility.isTargetApiBetween(14, 34));
	}

	@Test
	public void screenSizeAndLanguage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dimensions are read once here and kept, and the getters return what that call
		// stored.
		MoUtility.Screen.getInstance().getScreenDimension(activity);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, MoUtility.Screen.getInstance().getScreenWidth());
		assertEquals(metrics.heightPixels, MoUtility.Screen.getInstance().getScreenHeight());

		assertFalse(MoUtility.Language.isLanguageKorean(app));
		// Switching qualifiers changes the locale the check reads. The Korean language counts with
		// the Korean region or with no region, but not with another region.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		assertTrue(MoUtility.Language.isLanguageKorean(app));
		RuntimeEnvironment.setQualifiers("ko");
		assertTrue(MoUtility.Language.isLanguageKorean(app));
		RuntimeEnvironment.setQualifiers("ko-rUS");
		assertFalse(MoUtility.Language.isLanguageKorean(app));
	}

	@Test
	public void bitmapsAreSampledByPowersOfTwoFromAPathAUrlOrABitmap() throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		// Sampling by 2 gives 2000x1500, still at least 1000x1000, while 4 would give 1000x750,
		// which is too short. So the answer is 2.
		assertEquals(2, MoUtility.MBitmap.getInSampleSize(options, 1000, 1000));
		// A request equal to the source size needs no sampling.
		assertEquals(1, MoUtility.MBitmap.getInSampleSize(options, 4000, 3000));

		Bitmap large = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		// 800x600 sampled by 4 is 200x150, the largest power of two that keeps both sides at 100
		// or more.
		assertEquals(200, MoUtility.MBitmap.decodeSampledBitmap(large, 100, 100).getWidth());
		// When no sampling is needed, the same instance comes back rather than a copy.
		assertSame(large, MoUtility.MBitmap.decodeSampledBitmap(large, 800, 600));
		// A null bitmap yields null instead of an exception.
		assertNull(MoUtility.MBitmap.decodeSampledBitmap(null, 100, 100));

		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			large.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The PNG file is sampled the same way as the in-memory bitmap, so it too comes out at
		// 200x150.
		Bitmap fromPath = MoUtility.MBitmap.decodeSampledBitmapFromPath(file.getPath(), 100, 100);
		assertEquals(200, fromPath.getWidth());
		assertEquals(150, fromPath.getHeight());
		file.delete();

		DirectoryServer server = TestSupport.startServer();
		try {
			// 1200x2400, sampled by 8 to 150x300, which is taller than half the screen: scaled to it.
			Bitmap fromUrl = MoUtility.MBitmap.decodeSampledBitmapFromUrl("http://127.0.0.1:8765/images/ad_seoul_garden2.png", 320, 470, 0.5);
			assertEquals(320, fromUrl.getWidth());
			assertEquals(470, fromUrl.getHeight());
			// 96x96 fits unsampled: scaled to the width and half the height.
			fromUrl = MoUtility.MBitmap.decodeSampledBitmapFromUrl("http://127.0.0.1:8765/images/thumb_bank.png", 320, 470, 0.5);
			assertEquals(235, fromUrl.getHeight());
			// A missing image gives null.
			assertNull(MoUtility.MBitmap.decodeSampledBitmapFromUrl("http://127.0.0.1:8765/images/none.png", 320, 470, 0.5));
		} finally {
			server.stop();
		}
	}

	@Test
	public void dialogsShowTheirTitleByTypeAndTheProgressDialogCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] titles = {"No internet connection", "The connection timed out", "No data", "No address", "Error"};
		// Types 1001 to 1004 map to their own titles, and 0, outside them, gets the generic one.
		int[] types = {1001, 1002, 1003, 1004, 0};
		for (int i = 0; i < types.length; i++) {
			MoUtility.Dialog.showDialog(activity, types[i]);
			assertEquals(titles[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}

		MoUtility.Dialog.showProgressDialog(activity);
		assertTrue(MoUtility.Dialog.isProgressDialogOpened());
		MoUtility.Dialog.closeProgressDialog();
		assertFalse(MoUtility.Dialog.isProgressDialogOpened());
		// Closing again when no progress dialog is open must not throw.
		MoUtility.Dialog.closeProgressDialog();
	}

	@Test
	public void preferenceKeepsTheSplashFlagAndExactCoordinates() throws Exception {
		Preference preference = Preference.getInstance();
		assertTrue(preference.isSplashScreen(app));
		preference.setSplashScreen(false);
		// These coordinates have more digits than a float holds, so the checks below prove both
		// are saved at full double precision.
		preference.setGPS(43.123456789012345, -79.987654321098765);

		// Clearing the singletons forces a new Preference that reads what was saved, and both the
		// flag and the coordinates survive.
		TestSupport.freshDevice(null);
		assertFalse(Preference.getInstance().isSplashScreen(app));
		assertEquals(43.123456789012345, Preference.getInstance().getLatitude(app), 0);
		assertEquals(-79.987654321098765, Preference.getInstance().getLongitude(app), 0);
	}

	@Test
	public void fusedListenerHandsTheFixToTheScreenThatAskedLast() {
		List<String> fixes = new ArrayList<>();
		// The second getInstance replaces the first screen's callback, so only the last screen is
		// told of the fix.
		LocationListenerGoogle.getInstance(app, location -> fixes.add("first screen"));
		LocationListenerGoogle listener = LocationListenerGoogle.getInstance(app, location -> fixes.add("last screen " + location.getLatitude()));
		// Connecting delivers the device fix to the callback before disconnect, without idling the
		// looper.
		listener.connect();
		listener.disconnect();
		assertEquals(Arrays.asList("last screen " + TestSupport.LATITUDE), fixes);
	}

	@Test
	public void androidListenerFindsTheDeviceTheBusinessAndTheDistance() throws Exception {
		LocationListenerAndroid listener = LocationListenerAndroid.getInstance(app);
		// Reads the network provider's last fix, exposes it as the source and saves it to the
		// preferences.
		listener.getLocationSrc(app, LocationManager.NETWORK_PROVIDER, 1000);
		assertEquals(TestSupport.LATITUDE, listener.getLatitudeSrc(), 0);
		assertEquals(TestSupport.LATITUDE, Preference.getInstance().getLatitude(app), 0);

		// Without a fix the saved place stands.
		Preference.getInstance().setGPS(43.7, -79.4);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		listener.getLocationSrc(app, LocationManager.NETWORK_PROVIDER, 1000);
		// With no last known location, the saved place set just above becomes the source.
		assertEquals(43.7, listener.getLatitudeSrc(), 0);

		BusinessModel business = BusinessModel.getInstance();
		business.parseBusiness(app, new JSONObject("{\"addr\":\"1 Harbour Sq, Toronto\",\"distance\":3.26}"));
		// A distance sent with the business takes precedence and is shown to one decimal, so 3.26
		// becomes 3.3 km.
		assertEquals("3.3 km", listener.calculateDistance(app, business));
		business.parseBusiness(app, new JSONObject("{\"addr\":\"1 Harbour Sq, Toronto\"}"));
		// Without a sent distance, the distance is measured from the source at 43.7, -79.4 to the
		// address, giving 6.9 km.
		assertEquals("6.9 km", listener.calculateDistance(app, business));
		// Resolving the address succeeds and sets the destination latitude.
		assertTrue(listener.getLocationDest(app, business));
		assertEquals(43.64, listener.getLatitudeDest(), 0);
		// A business without an address is no longer measured to the one before it.
		business.parseBusiness(app, new JSONObject("{\"addr\":\"\"}"));
		assertEquals("N/A", listener.calculateDistance(app, business));

		business.parseBusiness(app, new JSONObject("{\"addr\":\"Nowhere Lane\"}"));
		// An address that cannot be resolved returns false and resets the destination to zero, so
		// no distance is given.
		assertFalse(listener.getLocationDest(app, business));
		assertEquals(0.0, listener.getLatitudeDest(), 0);
		assertEquals("N/A", listener.calculateDistance(app, business));
	}
}
