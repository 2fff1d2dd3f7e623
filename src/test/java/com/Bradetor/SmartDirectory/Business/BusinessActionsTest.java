/*
 * Tests the four actions of the business screen, each reached either by tapping its grid position
 * on BusinessActivity or by building the action screen right after parsing a JSON object into the
 * BusinessModel singleton. Every screen reads whatever was parsed last, so each case parses first
 * and builds second. The device starts fresh with a known location fix, and its geocoder knows one
 * address.
 */
package com.Bradetor.SmartDirectory.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.R;
import com.Bradetor.SmartDirectory.TestSupport;
import com.evlara.LocationListenerAndroid;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The geocoder shadow holds for every test here; the test without map services adds its own shadow
 * on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusinessActionsTest.KnownAddresses.class)
public class BusinessActionsTest {

	/** The device's geocoder, which knows one address. */
	@Implements(Geocoder.class)
	public static class KnownAddresses {
		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// Any other name gets no result, which the directions screen is expected to report as
			// an address it cannot find.
			if (!locationName.equals("1 Harbour Sq, Toronto")) {
				return Collections.emptyList();
			}
			// These coordinates are the camera target that the geocoding test expects for this
			// address.
			Address address = new Address(Locale.CANADA);
			address.setLatitude(43.6400);
			address.setLongitude(-79.3770);
			return Collections.singletonList(address);
		}
	}

	/** A device whose map services give no map. */
	@Implements(SupportMapFragment.class)
	public static class NoMapServices {
		@Implementation
		protected GoogleMap getMap() {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		// Each test begins on a fresh device whose location fix is at these coordinates; the
		// directions route starts from it.
		TestSupport.freshDevice(new double[]{TestSupport.LATITUDE, TestSupport.LONGITUDE});
	}

	/** Shows the business and taps the action at the position of its grid. */
	private static BusinessActivity tap(String json, int action) throws Exception {
		// Goes through the same parse-then-build path as a list tap, then clicks the grid cell,
		// with the position also used as the item id. The grid order is call, e-mail or text, map,
		// internet.
		BusinessActivity business = BusinessActivityTest.open(json);
		GridView grid = (GridView) business.findViewById(R.id.business_menu_gridview);
		grid.performItemClick(grid.getAdapter().getView(action, null, grid), action, action);
		return business;
	}

	/** Shows the action's screen for the business of the given JSON. */
	private static <T extends Activity> T show(Class<T> action, String json) throws Exception {
		// Skips the grid, so what gets checked is the action screen's own handling of the fields,
		// not the checks the business screen makes before starting it.
		BusinessModel.getInstance().parseBusiness(RuntimeEnvironment.getApplication(), new JSONObject(json));
		return Robolectric.buildActivity(action).setup().get();
	}

	private static String started(Activity activity) {
		// Each call takes the next intent off the shadow's queue, so a second call reads a later
		// start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A chooser wraps the real intent, and its subject is added so the e-mail case can check
		// it.
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			return intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT);
		}
		return intent.getAction() + " " + intent.getData();
	}

	private static List<CharSequence> choose(int item) {
		// Returns the labels the latest dialog offered, in order, and then picks the one at the
		// index.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(item);
		return items;
	}

	private static void offline(Context context) {
		// With no active network, the app is expected to treat the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void callDialsTheOneValidNumberOffersBothOrSaysThereIsNone() throws Exception {
		// Position 0 is Call. A JSON null phone2 reads as empty, so only one number is valid; it
		// is dialled at once and the call screen finishes.
		MenuCall call = TestSupport.follow(tap("{\"phone1\":\"416-555-1000\",\"phone2\":null}", 0), MenuCall.class);
		assertEquals("android.intent.action.DIAL tel:416-555-1000", started(call));
		assertTrue(call.isFinishing());

		// An absent phone1 also reads as empty, so phone2 alone is dialled without a choice.
		assertEquals("android.intent.action.DIAL tel:647-555-2000", started(show(MenuCall.class, "{\"phone2\":\"647-555-2000\"}")));

		call = show(MenuCall.class, "{\"phone1\":\"416-555-1000\",\"phone2\":\"647-555-2000\"}");
		// With two numbers, a dialog lists both in order; picking index 1 dials the second.
		assertEquals(Arrays.asList("416-555-1000", "647-555-2000"), choose(1));
		assertEquals("android.intent.action.DIAL tel:647-555-2000", started(call));

		// An empty string counts as no number, so the screen toasts and finishes.
		call = show(MenuCall.class, "{\"phone1\":\"\"}");
		assertTrue(ShadowToast.showedToast("This business has no phone number."));
		assertTrue(call.isFinishing());
	}

	@Test
	public void emailOrTextGoesDirectlyOrByChoiceElseSaysThereIsNone() throws Exception {
		// Position 1, with an e-mail and a phone, offers a dialog that lists the e-mail before the
		// numbers; index 1 picks the phone and opens an SMS.
		MenuEmailText emailText = TestSupport.follow(
				tap("{\"business\":\"Seoul Garden\",\"email\":\"info@sg.example.com\",\"phone1\":\"416-555-1000\"}", 1),
				MenuEmailText.class);
		assertEquals("E-mail or text message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(Arrays.asList("info@sg.example.com", "416-555-1000"), choose(1));
		assertEquals("android.intent.action.VIEW sms:416-555-1000", started(emailText));

		// A lone e-mail skips the dialog and goes to a chooser whose subject names the business.
		emailText = show(MenuEmailText.class, "{\"business\":\"Seoul Garden\",\"email\":\"info@sg.example.com\"}");
		assertEquals("android.intent.action.VIEW mailto:info@sg.example.com Enquiry to Seoul Garden", started(emailText));

		// With all three, the list is e-mail, phone1, phone2, so index 2 texts the second number.
		emailText = show(MenuEmailText.class, "{\"email\":\"a@b.example.com\",\"phone1\":\"1\",\"phone2\":\"2\"}");
		assertEquals(Arrays.asList("a@b.example.com", "1", "2"), choose(2));
		assertEquals("android.intent.action.VIEW sms:2", started(emailText));

		// Without an e-mail, the dialog is titled for text only and lists just the numbers.
		emailText = show(MenuEmailText.class, "{\"phone1\":\"1\",\"phone2\":\"2\"}");
		assertEquals("Send a text message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(Arrays.asList("1", "2"), choose(0));
		assertEquals("android.intent.action.VIEW sms:1", started(emailText));

		assertEquals("android.intent.action.VIEW sms:2", started(show(MenuEmailText.class, "{\"phone2\":\"2\"}")));

		// Every field of an empty object reads as empty, so there is nothing to offer.
		show(MenuEmailText.class, "{}");
		assertTrue(ShadowToast.showedToast("This business has no e-mail or phone number."));

		// A device without a messaging app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that no installed activity handles fails,
		// and the screen reports it with a toast and finishes.
		emailText = show(MenuEmailText.class, "{\"phone1\":\"1\"}");
		assertTrue(ShadowToast.showedToast("No e-mail or messaging app is installed."));
		assertTrue(emailText.isFinishing());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void emailSubjectNamesTheBusinessInKoreanOnAKoreanDevice() throws Exception {
		MenuEmailText emailText = show(MenuEmailText.class, "{\"business\":\"Seoul Garden\",\"business_kor\":\"서울가든\",\"email\":\"a@b.example.com\"}");
		// On a Korean device, the subject uses business_kor instead of business.
		assertEquals("android.intent.action.VIEW mailto:a@b.example.com Enquiry to 서울가든", started(emailText));
	}

	@Test
	public void directionsPutAGreenMarkerAtTheBusinessAndRouteFromTheDevice() throws Exception {
		// Position 2 opens the directions screen, which centres the map camera on the model's
		// latitude and longitude.
		MenuDirection direction = TestSupport.follow(
				tap("{\"addr\":\"200 Bay St, Toronto\",\"latitude\":43.648,\"longitude\":-79.38}", 2), MenuDirection.class);
		SupportMapFragment fragment = (SupportMapFragment) direction.getSupportFragmentManager().findFragmentById(R.id.item_direction);
		assertEquals(43.648, fragment.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(-79.38, fragment.getMap().getCameraPosition().target.longitude, 1e-9);
		ArrayList<View> pins = new ArrayList<>();
		// The marker is found by its content description, and its background colour must be pure
		// green.
		fragment.getView().findViewsWithText(pins, "Business location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		int colour = ((ColorDrawable) pins.get(0).getBackground()).getColor();
		assertTrue(Color.green(colour) > 0 && Color.red(colour) == 0 && Color.blue(colour) == 0);

		// The marker's info window, the fragment view's first child, shows the title and then the
		// address on a second line; tapping it starts the route.
		TextView infoWindow = (TextView) ((ViewGroup) fragment.getView()).getChildAt(0);
		assertEquals("Business location\nAddress: 200 Bay St, Toronto", infoWindow.getText().toString());
		infoWindow.performClick();
		// The start is the device fix and the destination is the address, URL-encoded so that a
		// space becomes %20 and a comma %2C.
		assertEquals("android.intent.action.VIEW https://maps.google.com/maps?saddr=43.65,-79.39&daddr=200%20Bay%20St%2C%20Toronto", started(direction));

		// Going offline after the map is shown makes the same tap give the no-connection toast.
		offline(direction);
		infoWindow.performClick();
		assertTrue(ShadowToast.showedToast("No internet connection"));
	}

	@Test
	public void directionsAskForTheDevicePlaceOnlyWhileInFront() throws Exception {
		// Parses straight into the model and keeps the controller, so the test can pause and
		// resume the screen.
		BusinessModel.getInstance().parseBusiness(RuntimeEnvironment.getApplication(), new JSONObject("{\"latitude\":43.648,\"longitude\":-79.38}"));
		ActivityController<MenuDirection> direction = Robolectric.buildActivity(MenuDirection.class).setup();
		ShadowLocationManager locations = shadowOf((LocationManager) direction.get().getSystemService(Context.LOCATION_SERVICE));
		LocationListenerAndroid listener = LocationListenerAndroid.getInstance(direction.get());
		// The listener must be registered with the network provider while the screen is in front,
		// removed on pause and added again on resume.
		assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(listener));
		direction.pause();
		assertFalse(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(listener));
		direction.resume();
		assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(listener));
	}

	/**
	 * instrumentedPackages lets Robolectric apply the shadow to the map services class, whose
	 * getMap then returns null.
	 */
	@Test
	@Config(shadows = NoMapServices.class, instrumentedPackages = "com.google.android.gms.maps")
	public void directionsWithoutMapServicesSayTheMapCannotLoad() throws Exception {
		show(MenuDirection.class, "{\"addr\":\"200 Bay St, Toronto\",\"latitude\":43.648,\"longitude\":-79.38}");
		assertTrue(ShadowToast.showedToast("The map could not be loaded."));
	}

	@Test
	public void directionsGeocodeAnAddressWithoutCoordinatesOrSayTheyCannot() throws Exception {
		// No coordinates are given, so both read as LOC_DUMMY_COORD and the screen geocodes the
		// address instead; the shadow's answer becomes the camera target.
		MenuDirection direction = show(MenuDirection.class, "{\"addr\":\"1 Harbour Sq, Toronto\"}");
		SupportMapFragment fragment = (SupportMapFragment) direction.getSupportFragmentManager().findFragmentById(R.id.item_direction);
		assertEquals(43.64, fragment.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(-79.377, fragment.getMap().getCameraPosition().target.longitude, 1e-9);

		// An address the geocoder does not know gives a toast and leaves the camera unset, so its
		// position is null.
		direction = show(MenuDirection.class, "{\"addr\":\"Nowhere Lane\"}");
		fragment = (SupportMapFragment) direction.getSupportFragmentManager().findFragmentById(R.id.item_direction);
		assertTrue(ShadowToast.showedToast("The address could not be found on the map."));
		assertEquals(null, fragment.getMap().getCameraPosition());

		// A null address is refused on the business screen itself, with a toast and no started
		// screen.
		BusinessActivity business = tap("{\"addr\":null}", 2);
		assertTrue(ShadowToast.showedToast("No address"));
		assertEquals(null, shadowOf(business).getNextStartedActivity());
	}

	@Test
	public void websiteLoadsWithProgressAndTitleOrSaysThereIsNone() throws Exception {
		MenuInternet internet = TestSupport.follow(tap("{\"website\":\"www.sg.example.com\"}", 3), MenuInternet.class);
		WebView web = (WebView) internet.findViewById(R.id.webview);
		assertEquals("http://www.sg.example.com", shadowOf(web).getLastLoadedUrl());
		View progress = internet.findViewById(R.id.webview_progressbar);
		// Progress below 100 shows the loading title and the bar; 100 restores the app title and
		// hides the bar.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals("Loading…", internet.getTitle().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("Smart Directory", internet.getTitle().toString());
		assertEquals(View.GONE, progress.getVisibility());

		internet = show(MenuInternet.class, "{\"website\":\"https://sg.example.com\"}");
		assertEquals("https://sg.example.com", shadowOf((WebView) internet.findViewById(R.id.webview)).getLastLoadedUrl());

		// An empty website is refused on the business screen with a toast.
		tap("{\"website\":\"\"}", 3);
		assertTrue(ShadowToast.showedToast("This business has no website."));
		BusinessActivity business = tap("{\"website\":\"www.sg.example.com\"}", 3);
		offline(business);
		GridView grid = (GridView) business.findViewById(R.id.business_menu_gridview);
		// Drains the start from the first tap, so the final check sees only what the offline tap
		// would start.
		shadowOf(business).getNextStartedActivity();
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertTrue(ShadowToast.showedToast("No internet connection"));
		assertEquals(null, shadowOf(business).getNextStartedActivity());
	}
}
