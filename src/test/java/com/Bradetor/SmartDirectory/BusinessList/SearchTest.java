/*
 * Drives the search flow from the main, category and search screens. Each test types into a search
 * bar, presses Enter, follows the started SearchActivity and reads its result and ad lists once
 * the server's replies are posted to the main looper. The rule gives every test a fresh device at
 * the fixed test place with the directory server running, and stops the server afterwards. Besides
 * the results, the tests pin the empty-text toast, the offline dialog and paging by twenty.
 */
package com.Bradetor.SmartDirectory.BusinessList;

import static com.Bradetor.SmartDirectory.TestSupport.await;
import static com.Bradetor.SmartDirectory.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.Bradetor.SmartDirectory.R;
import com.Bradetor.SmartDirectory.SmartDirectory;
import com.Bradetor.SmartDirectory.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TestSupport.Directory directory = new TestSupport.Directory();

	/** Types the text into the search bar and presses Enter. */
	static EditText enter(Activity activity, int bar, String text) {
		EditText searchBar = (EditText) activity.findViewById(bar);
		searchBar.setText(text);
		// Only a key-down Enter is sent, and the bar acts on it without a matching key-up.
		searchBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return searchBar;
	}

	static SearchActivity search(Activity from, int bar, String text) throws InterruptedException {
		EditText searchBar = enter(from, bar, text);
		// A started search clears the bar, so an empty bar here shows the query was accepted.
		assertEquals("", searchBar.getText().toString());
		SearchActivity results = TestSupport.follow(from, SearchActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.search_listview);
		// Replies arrive asynchronously, so this waits until at least one result row is shown, not
		// counting the footer.
		await(() -> !rows(list).isEmpty());
		return results;
	}

	@Test
	public void enterInTheMainSearchBarShowsTheResultsForTheText() throws Exception {
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class).setup().get();
		SearchActivity results = search(main, R.id.main_top_edittext, "cafe");
		ListView ads = (ListView) results.findViewById(R.id.search_ad_listview);
		// The ad list fills from its own reply, so waiting for exactly one row keeps the assertion
		// from racing it.
		await(() -> rows(ads).size() == 1);

		// The query reaches SearchActivity as the search_name extra.
		assertEquals("cafe", results.getIntent().getStringExtra("search_name"));
		assertEquals("Bean There\n88 Spadina Ave, Toronto\n0.7 km", rows(results.findViewById(R.id.search_listview)).get(0));
		assertEquals("Morning Brew\n12 King St E, Toronto\n1.1 km", rows(results.findViewById(R.id.search_listview)).get(1));
		// A business without an address shows a placeholder line and no distance line, and it
		// comes after the two measured ones.
		assertEquals("Cafe Seoul\nNo address", rows(results.findViewById(R.id.search_listview)).get(2));
		// rows() joins a row's views with " | ", so the newline between address and distance shows
		// those two share one view.
		assertEquals("Ad | Morning Brew | 12 King St E, Toronto\n1.1 km", rows(ads).get(0));
	}

	@Test
	public void categoryAndSearchScreensSearchFromTheirBarsToo() throws Exception {
		CategoryActivity category = CategoryListTest.openCategory(20);
		// The category screen's search bar uses the same id as the search screen's.
		SearchActivity banks = search(category, R.id.searchbar_search, "bank");
		assertEquals("North Trust Bank\n200 Bay St, Toronto\n0.8 km", rows(banks.findViewById(R.id.search_listview)).get(0));

		// Searching from the results screen starts another SearchActivity. Comparing the list's
		// toString pins that this query in Korean script yields exactly one row.
		SearchActivity hotels = search(banks, R.id.searchbar_search, "호텔");
		assertEquals("[Harbour Hotel\n1 Harbour Sq, Toronto\n1.5 km]", rows(hotels.findViewById(R.id.search_listview)).toString());
	}

	@Test
	public void emptyTextShowsTheToastAndOfflineShowsTheDialog() {
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class).setup().get();
		enter(main, R.id.main_top_edittext, "");
		assertEquals("Please enter a name to search.", ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		EditText searchBar = enter(main, R.id.main_top_edittext, "cafe");
		assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("", searchBar.getText().toString());
		// Nothing has been taken from the started-activity queue since setup, so this null covers
		// both the empty and the offline attempt.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedNextPagesKeepThePageItsTapsAndTheOffset() throws Exception {
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class).setup().get();
		SearchActivity results = search(main, R.id.main_top_edittext, "dinner");
		ListView ads = (ListView) results.findViewById(R.id.search_ad_listview);
		// Waiting for the ads first lets the shared paging check start from a fully loaded screen.
		await(() -> !rows(ads).isEmpty());
		CategoryListTest.failedNextPagesLeaveThePage(directory, results, (ListView) results.findViewById(R.id.search_listview), ads,
				"Bistro Nord\n254 Queen St W, Toronto\n9.8 km");
	}

	@Test
	public void searchResultsPageByTwenty() throws Exception {
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class).setup().get();
		ListView list = (ListView) search(main, R.id.main_top_edittext, "dinner").findViewById(R.id.search_listview);
		// The first page holds twenty rows, and rows() leaves out the footer with the paging
		// buttons.
		assertEquals(20, rows(list).size());

		CategoryListTest.press(list, R.id.list_footer_button_next);
		// The query has twenty-three matches, so the second page shows the remaining three.
		assertEquals(3, rows(list).size());
		CategoryListTest.press(list, R.id.list_footer_button_next);
		// Next past the last page keeps the current page and only shows a toast.
		assertEquals("No result", ShadowToast.getTextOfLatestToast());
		CategoryListTest.press(list, R.id.list_footer_button_previous);
		assertEquals(20, rows(list).size());
		// The reset makes the final assertion see a toast from the tap below, not the one from
		// earlier.
		ShadowToast.reset();
		// The footer is the adapter's last item. Tapping its previous button on the first page
		// also yields the toast.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.list_footer_button_previous).performClick();
		assertEquals("No result", ShadowToast.getTextOfLatestToast());
	}
}
