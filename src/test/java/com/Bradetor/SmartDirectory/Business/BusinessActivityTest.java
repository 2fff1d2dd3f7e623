/*
 * Tests the business screen against the local directory server that the rule runs, opened either
 * from a real tap on the Restaurant list or straight from a JSON object. It checks the header,
 * footer, action labels, map and ad images, and the image pager the ad opens. It also checks the
 * placeholders and contact dialog shown when a business lacks an address, a phone or ads.
 */
package com.Bradetor.SmartDirectory.Business;

import static com.Bradetor.SmartDirectory.TestSupport.await;
import static com.Bradetor.SmartDirectory.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.BusinessList.CategoryListTest;
import com.Bradetor.SmartDirectory.R;
import com.Bradetor.SmartDirectory.TestSupport;
import com.Bradetor.SmartDirectory.stub.DirectoryServer;
import com.evlara.moLibrary.customUI.TouchImageView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {
	@Rule
	public TestSupport.Directory directory = new TestSupport.Directory();

	@Before
	public void setUp() {
		// Google's static map server is reached through the stand-in, as through a proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(DirectoryServer.DEFAULT_PORT));
	}

	@After
	public void tearDown() {
		// System properties hold for the whole process, so the proxy is cleared after each test to
		// keep later tests' HTTP direct.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Opens the Restaurant list and taps the row of the business with that name. */
	public static BusinessActivity openFromList(String name) throws Exception {
		// Category 0 is Restaurant; the list fills from a network reply, so its rows are awaited
		// before searching.
		ListView list = (ListView) CategoryListTest.openCategory(0).findViewById(R.id.category_listview);
		await(() -> !rows(list).isEmpty());
		int position = 0;
		// Rows are matched by prefix because each row's text starts with the name and goes on with
		// the address and distance.
		while (!rows(list).get(position).startsWith(name)) {
			position++;
		}
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The list's context is the category screen, whose next started activity must be the
		// business screen.
		return TestSupport.follow((android.app.Activity) list.getContext(), BusinessActivity.class);
	}

	/** Shows the business of the given JSON as a list would hand it on. */
	public static BusinessActivity open(String json) throws Exception {
		// Mirrors what a list tap does: the model is filled first, because the screen reads it as
		// it is created.
		BusinessModel.getInstance().parseBusiness(RuntimeEnvironment.getApplication(), new JSONObject(json));
		return Robolectric.buildActivity(BusinessActivity.class).setup().get();
	}

	@Test
	public void tapOnABusinessShowsItsMapInfoActionsAdAndBanner() throws Exception {
		BusinessActivity business = openFromList("Seoul Garden");
		final ImageView map = (ImageView) business.findViewById(R.id.business_map);
		final ImageView ad = (ImageView) business.findViewById(R.id.business_ad_image);
		// Both images arrive over the network, so the test waits until each holds a bitmap.
		await(() -> map.getDrawable() instanceof BitmapDrawable && ad.getDrawable() instanceof BitmapDrawable);

		assertEquals("Seoul Garden", TestSupport.text(business.findViewById(R.id.business_info_header)));
		// The footer joins the address and the first phone number with a newline.
		assertEquals("100 Queen St W, Toronto\n416-555-1000", TestSupport.text(business.findViewById(R.id.business_info_footer)));
		assertEquals(Arrays.asList("Call", "E-mail or text", "Map", "Internet"), rows((GridView) business.findViewById(R.id.business_menu_gridview)));
		assertEquals(600, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		// With ads present the ad header is empty, while the advertising banner still shows.
		assertEquals("", TestSupport.text(business.findViewById(R.id.business_ad_image_header)));
		assertEquals("Your business here\nTap to call or e-mail us about advertising.",
				TestSupport.text(business.findViewById(R.id.business_ad_banner)));
	}

	@Test
	public void tapOnTheAdImageShowsEveryAdImageFittedToTheScreen() throws Exception {
		BusinessActivity business = openFromList("Seoul Garden");
		business.findViewById(R.id.business_ad_image).performClick();
		ImagePagerActivity pager = TestSupport.follow(business, ImagePagerActivity.class);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
		// This business has two ad images, one page each.
		assertEquals(2, pages.getAdapter().getCount());

		// Instantiating the second page directly makes its image view load without swiping.
		final TouchImageView second = (TouchImageView) pages.getAdapter().instantiateItem(pages, 1);
		await(() -> second.getDrawable() instanceof BitmapDrawable);
		// 1200x2400 on the 320x470 screen: sampled by 4, then fitted.
		assertEquals(300, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.FIT_XY, second.getScaleType());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void businessWithoutAddressPhoneOrAdsShowsPlaceholdersAndTheContactDialog() throws Exception {
		// A null address and an empty ad_image both read as empty; with no phone fields at all,
		// both numbers are empty too.
		BusinessActivity business = open("{\"business\":\"Cafe Seoul\",\"business_kor\":\"카페 서울\",\"addr\":null,\"ad_image\":\"\"}");

		// On a Korean device, the Korean name is shown.
		assertEquals("카페 서울", TestSupport.text(business.findViewById(R.id.business_info_header)));
		assertEquals("No address\nNo phone number", TestSupport.text(business.findViewById(R.id.business_info_footer)));
		TextView header = (TextView) business.findViewById(R.id.business_ad_image_header);
		assertEquals("Advertise here", header.getText().toString());
		// With no ad images, the ad view shows the app's splash drawable.
		assertEquals(R.drawable.splash_transparent_cropped,
				shadowOf(((ImageView) business.findViewById(R.id.business_ad_image)).getDrawable()).getCreatedFromResId());

		header.performClick();
		assertEquals("Add my business to the directory", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Reset so that the banner's dialog is not confused with the one the header already
		// opened.
		ShadowAlertDialog.reset();
		business.findViewById(R.id.business_ad_banner).performClick();
		assertEquals("Add my business to the directory", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		business.findViewById(R.id.business_ad_image).performClick();
		// With no ad images, tapping the ad view starts no pager.
		assertNull(shadowOf(business).getNextStartedActivity());
	}
}
