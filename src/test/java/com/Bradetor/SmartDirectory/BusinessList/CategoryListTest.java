/*
 * Tests a category screen against the local directory server: its first page of twenty businesses,
 * the two ads beside it, thumbnails and icon fallbacks, Next and Previous paging, failed pages,
 * Korean names, and the dialog for an unreachable server. The helpers are static so the business
 * screen tests can open a category, page it and tap its rows the same way. Waits poll a condition
 * because the lists fill from network replies.
 */
package com.Bradetor.SmartDirectory.BusinessList;

import static com.Bradetor.SmartDirectory.TestSupport.await;
import static com.Bradetor.SmartDirectory.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.Bradetor.SmartDirectory.Business.BusinessActivity;
import com.Bradetor.SmartDirectory.Business.BusinessModel;
import com.Bradetor.SmartDirectory.R;
import com.Bradetor.SmartDirectory.SmartDirectory;
import com.Bradetor.SmartDirectory.TestSupport;
import com.android.volley.Request;
import com.evlara.moLibrary.volley.Volley;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
	@Rule
	public TestSupport.Directory directory = new TestSupport.Directory();

	/** Taps the category at the position on the main screen and opens what it starts. */
	public static CategoryActivity openCategory(int position) {
		// The main screen's grid lists the categories, and position 0 opens Restaurant.
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return TestSupport.follow(main, CategoryActivity.class);
	}

	static ListView loaded(CategoryActivity category) throws InterruptedException {
		final ListView list = (ListView) category.findViewById(R.id.category_listview);
		await(() -> !rows(list).isEmpty());
		return list;
	}

	static ListView adsLoaded(CategoryActivity category) throws InterruptedException {
		final ListView ads = (ListView) category.findViewById(R.id.category_ad_listview);
		await(() -> rows(ads).size() == 2);
		return ads;
	}

	/** Presses Next or Previous in the list's footer and waits for the answer. */
	public static void press(ListView list, int button) throws InterruptedException {
		Object adapter = list.getAdapter();
		// The footer with the paging buttons is the adapter's last item, built fresh here to reach
		// its buttons.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		String toast = ShadowToast.getTextOfLatestToast();
		footer.findViewById(button).performClick();
		// A new page replaces the adapter and a refusal shows a toast; either one counts as the
		// answer.
		await(() -> list.getAdapter() != adapter || ShadowToast.getTextOfLatestToast() != toast);
	}

	/** Taps the row at the position and gives the name of the business whose screen it opens. */
	static String open(Activity activity, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The model then holds the tapped row's business, whose name is returned.
		assertEquals(BusinessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return BusinessModel.getInstance().getBusiness();
	}

	/**
	 * Next pages that come back empty or unreadable leave the page, its ads, what their rows open
	 * and the offset as they were.
	 */
	static void failedNextPagesLeaveThePage(TestSupport.Directory directory, Activity activity, ListView list, ListView ads,
			String nextPageFirstRow) throws Exception {
		// Records the page, the ad rows and which business the first row of each opens, to compare
		// after each failure.
		List<String> page = rows(list), adRows = rows(ads);
		String first = open(activity, list, 0), firstAd = open(activity, ads, 0);
		// The directory server is stopped so that only the single-reply server answers the Next
		// presses.
		directory.server.stop();
		AtomicInteger answered = new AtomicInteger();
		// Counts finished POST requests; each press is awaited until two have finished before the
		// page is checked.
		Volley.getInstance(activity).getRequestQueue().addRequestFinishedListener(request -> {
			if (request.getMethod() == Request.Method.POST) {
				answered.incrementAndGet();
			}
		});
		// An empty JSON array and a reply that is not JSON are both expected to leave everything
		// as it was, with a No result toast.
		for (String reply : new String[]{"[]", "Server error"}) {
			HttpServer server = TestSupport.replying(reply);
			answered.set(0);
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.list_footer_button_next).performClick();
			await(() -> answered.get() == 2);
			// Stops the one-reply server at once, with no grace period.
			server.stop(0);
			assertEquals("No result", ShadowToast.getTextOfLatestToast());
			assertEquals(page, rows(list));
			assertEquals(adRows, rows(ads));
			assertEquals(first, open(activity, list, 0));
			assertEquals(firstAd, open(activity, ads, 0));
		}
		// With the directory back, Next must reach the true next page, which shows that the
		// failures did not move the offset.
		directory.server = TestSupport.startServer();
		press(list, R.id.list_footer_button_next);
		assertEquals(nextPageFirstRow, rows(list).get(0));
	}

	@Test
	public void categoryShowsItsBusinessesNearestFirstWithAdsAndThumbnails() throws Exception {
		CategoryActivity category = openCategory(0);
		ListView list = loaded(category);
		ListView ads = adsLoaded(category);

		// The loading dialog must have been shown and then dismissed by the time the rows appear.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading…", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		assertEquals(20, rows(list).size());
		// A row puts the name, the address and the distance in kilometres with one decimal on
		// separate lines, nearest first.
		assertEquals("Maple Diner\n121 Queen St W, Toronto\n0.2 km", rows(list).get(0));
		assertEquals("Bibimbap Bar\n114 Queen St W, Toronto\n0.4 km", rows(list).get(1));
		// An ad row puts Ad, the name and the address on one line, joined by bars, with the
		// distance below.
		assertEquals("Ad | Noodle Palace | 135 Queen St W, Toronto\n1.2 km", rows(ads).get(0));
		assertEquals("Ad | Seoul Garden | 100 Queen St W, Toronto\n1.4 km", rows(ads).get(1));

		// Maple Diner has a thumbnail on the image server; Harbour Fish Grill has none.
		final ImageView thumbnail = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.listview_image_left);
		await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		// A row with a thumbnail URL loads it from the image server, 96 pixels wide here.
		assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
		ImageView icon = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.listview_image_left);
		// A row without a thumbnail shows the category's icon, tinted by a colour filter.
		assertEquals(R.drawable.ic_restaurant, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertNotNull(icon.getColorFilter());
	}

	@Test
	public void nextAndPreviousMoveTwentyRowsAndKeepTheOffsetOnAnEmptyPage() throws Exception {
		ListView list = loaded(openCategory(0));

		press(list, R.id.list_footer_button_next);
		// The category holds 23 businesses: twenty on the first page and three on the second.
		assertEquals(3, rows(list).size());
		assertEquals("Bistro Nord\n254 Queen St W, Toronto\n9.8 km", rows(list).get(0));
		// A missing distance, read as -1, shows as Distance unknown; a row without an address
		// shows only the no-address label.
		assertEquals("Pho Saigon\n184 Queen St W, Toronto\nDistance unknown", rows(list).get(1));
		assertEquals("Night Market Eats\nNo address", rows(list).get(2));

		// Past the last page the reply is empty, giving a toast, the same three rows and an
		// unchanged offset, so one Previous returns to the first page.
		press(list, R.id.list_footer_button_next);
		assertEquals("No result", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows(list).size());

		press(list, R.id.list_footer_button_previous);
		assertEquals("Maple Diner\n121 Queen St W, Toronto\n0.2 km", rows(list).get(0));

		// Reset so that the toast checked next must come from this click.
		ShadowToast.reset();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.list_footer_button_previous).performClick();
		// Checked right after the click with no wait, so Previous on the first page is expected to
		// be refused without a request.
		assertEquals("No result", ShadowToast.getTextOfLatestToast());
		assertEquals("Maple Diner\n121 Queen St W, Toronto\n0.2 km", rows(list).get(0));
	}

	@Test
	public void failedNextPagesKeepThePageItsTapsAndTheOffset() throws Exception {
		CategoryActivity category = openCategory(0);
		ListView list = loaded(category);
		ListView ads = adsLoaded(category);
		failedNextPagesLeaveThePage(directory, category, list, ads, "Bistro Nord\n254 Queen St W, Toronto\n9.8 km");
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanDeviceShowsKoreanNames() throws Exception {
		CategoryActivity category = openCategory(0);
		ListView list = loaded(category);
		ListView ads = adsLoaded(category);

		assertEquals("메이플 다이너\n121 Queen St W, Toronto\n0.2 km", rows(list).get(0));
		assertEquals("Ad | 누들 팰리스 | 135 Queen St W, Toronto\n1.2 km", rows(ads).get(0));
	}

	@Test
	public void unreachableServerShowsTheConnectionDialog() throws Exception {
		// With the server stopped before the screen opens, the first request fails and an alert
		// titled No internet connection must be showing.
		directory.server.stop();
		openCategory(0);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
