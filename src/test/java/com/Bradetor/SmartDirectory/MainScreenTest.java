/*
 * Exercises the main screen's options menu, popup menu, contact dialog, rotating ad banners,
 * offline handling and location handling. It also checks that the category, search and business
 * screens offer the same menus. Each test runs on a fresh device at the fixed test place with the
 * directory server running. The helpers turn the next started intent into one comparable string,
 * choose an options item or a popup position, and press dialog buttons while idling the main
 * looper so their handlers finish.
 */
package com.Bradetor.SmartDirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;

import com.Bradetor.SmartDirectory.Business.BusinessActivityTest;
import com.Bradetor.SmartDirectory.BusinessList.CategoryListTest;
import com.evlara.LocationListenerGoogle;
import com.evlara.Preference;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public TestSupport.Directory directory = new TestSupport.Directory();

	private static SmartDirectory main() {
		// The window has the focus once it shows; the banners animate from then on.
		return Robolectric.buildActivity(SmartDirectory.class).setup().windowFocusChanged(true).get();
	}

	private static String started(Activity activity) {
		// Taking the intent off the queue means each call sees the next start. Missing data or
		// subject print as null.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT);
	}

	/** Chooses the item in the screen's options menu. */
	private static void option(Activity activity, int item) {
		// A fresh RoboMenu is filled by the screen's own onCreateOptionsMenu, so the chosen item
		// is one the screen itself inflates.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(item));
	}

	/** Taps the menu image and chooses the item at the position of its popup. */
	private static void popup(Activity activity, int menuImage, int position) {
		activity.findViewById(menuImage).performClick();
		// The tap opens a popup window whose content is a ListView of the menu entries, and the
		// application's latest popup is the one just opened.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Button handlers can post work such as dismissing the dialog, so the looper is idled
		// before the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void contactDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add my business to the directory", shadowOf(dialog).getTitle().toString());
		// Resetting drops this dialog from the shadow's record, so the next call checks a newly
		// shown dialog rather than this one.
		ShadowAlertDialog.reset();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void menusOpenLocaleSettingsAndTheContactDialogWhoseButtonsCallOrWrite() {
		SmartDirectory main = main();
		option(main, R.id.menu_main_language_setting);
		// The language option and the first popup entry both open the system locale settings.
		assertEquals(Settings.ACTION_LOCALE_SETTINGS + " null null", started(main));
		popup(main, R.id.main_top_imageview_menu, 0);
		assertEquals(Settings.ACTION_LOCALE_SETTINGS + " null null", started(main));

		option(main, R.id.menu_main_business_add);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The positive button starts a dial intent and dismisses the dialog.
		assertEquals(Intent.ACTION_DIAL + " tel:+1-555-010-2000 null", started(main));
		assertFalse(dialog.isShowing());

		popup(main, R.id.main_top_imageview_menu, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		// The neutral button starts an e-mail whose subject is the dialog title.
		assertEquals(Intent.ACTION_SENDTO + " mailto:directory@example.com Add my business to the directory", started(main));

		option(main, R.id.menu_main_business_add);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// The negative button only dismisses the dialog, and nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void listAndBusinessScreensOfferTheSameMenus() throws Exception {
		Activity category = CategoryListTest.openCategory(0);
		// The search screen is built straight from an intent carrying the search_name extra, with
		// no search bar involved.
		Activity search = Robolectric.buildActivity(com.Bradetor.SmartDirectory.BusinessList.SearchActivity.class,
				new Intent().putExtra("search_name", "cafe")).setup().get();
		for (Activity list : new Activity[]{category, search}) {
			option(list, R.id.menu_business_add);
			contactDialog();
			// The list screens' popup keeps the main screen's order: position 1 opens the contact
			// dialog and position 0 the locale settings.
			popup(list, R.id.searchbar_menu, 1);
			contactDialog();
			popup(list, R.id.searchbar_menu, 0);
			assertEquals(Settings.ACTION_LOCALE_SETTINGS + " null null", started(list));
		}
		Activity business = BusinessActivityTest.open("{\"business\":\"Seoul Garden\"}");
		// The business screen is checked for the options item only.
		option(business, R.id.menu_business_add);
		contactDialog();
	}

	@Test
	public void adBannersOpenTheWebsiteOfTheFrameThatShows() {
		SmartDirectory main = main();
		main.findViewById(R.id.main_imageview_ad1).performClick();
		// Before any rotation, each banner opens the website of its first frame.
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/dining null", started(main));
		main.findViewById(R.id.main_imageview_ad2).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://www.example.net/homes null", started(main));
		main.findViewById(R.id.main_imageview_ad3).performClick();
		// A frame without a website shows a toast and starts nothing.
		assertTrue(ShadowToast.showedToast("This business has no website."));
		assertNull(shadowOf(main).getNextStartedActivity());

		// Three seconds of looper time advance the banners, which run because main() gave the
		// window focus. The same views now open other websites, and the third banner now has one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		main.findViewById(R.id.main_imageview_ad1).performClick();
		assertEquals(Intent.ACTION_VIEW + " https://www.example.org/travel null", started(main));
		main.findViewById(R.id.main_imageview_ad3).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://www.example.org/health null", started(main));
	}

	@Test
	public void offlineTapsOnACategoryOrABannerShowTheNoInternetDialog() {
		SmartDirectory main = main();
		// Clearing the active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The reset makes the banner's dialog get checked on its own rather than the grid's.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.main_imageview_ad2).performClick();
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void screenInFrontGetsTheDeviceFixOrALaterOneAndTheListsPostIt() throws Exception {
		SmartDirectory main = main();
		// The rule's fix at the test place reaches both the fused listener and the saved
		// preference, and the zero delta demands exact values.
		assertEquals(TestSupport.LATITUDE, LocationListenerGoogle.getInstance(main, main).getLatitude(), 0);
		assertEquals(TestSupport.LONGITUDE, Preference.getInstance().getLongitude(main), 0);

		// This device has no last known location, so the only fix is the one simulated below.
		TestSupport.freshDevice(null);
		main = main();
		Location seoul = new Location(LocationManager.NETWORK_PROVIDER);
		seoul.setLatitude(37.5665);
		seoul.setLongitude(126.9780);
		seoul.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(seoul);
		// Idling delivers the simulated update on the main looper before the saved latitude is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(37.5665, Preference.getInstance().getLatitude(main), 0);

		ListView list = (ListView) CategoryListTest.openCategory(0).findViewById(R.id.category_listview);
		TestSupport.await(() -> !TestSupport.rows(list).isEmpty());
		// With the device in Seoul and the listed businesses in Toronto, distances have five
		// digits starting with 10. The (?s) flag lets .* cross the row's newlines, and the row
		// itself serves as the failure message.
		assertTrue(TestSupport.rows(list).get(0), TestSupport.rows(list).get(0).matches("(?s).*\\n10\\d{3}\\.\\d km"));
	}

	@Test
	public void locationOffShowsTheDialogWhoseOkOpensTheLocationSettings() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider is turned off before the screen is built, because the dialog shows as soon
		// as the screen comes up.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		SmartDirectory main = main();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location is off", shadowOf(dialog).getTitle().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK opens the system location source settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS + " null null", started(main));
	}
}
