package com.Bradetor.SmartDirectory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.Business.BusinessActivity;
import com.Bradetor.SmartDirectory.BusinessList.CategoryActivity;
import com.Bradetor.SmartDirectory.BusinessList.SearchActivity;
import com.evlara.MoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as the launcher would: the splash screen, then, a second later,
 * the main screen. It prints what each screen shows and saves it as a PNG in target/screens/.
 * With -Dtap=ID it taps the main screen's view of that id name (the menu image, a banner) and prints
 * what that leads to; with -Dcategory=NAME it taps that category, with -Dsearch=TEXT it searches for the text,
 * and prints the list that the directory server (the stand-in, started apart) sends; -Dbusiness=NAME
 * then taps that business and prints its screen; -Daction=0..3 then taps that action (call, e-mail or
 * text, map, internet) and prints what it shows and starts; -Dplace=LAT,LON puts the device there. Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String place = System.getProperty("place");
		TestSupport.freshDevice(place == null ? null
				: new double[]{Double.parseDouble(place.split(",")[0]), Double.parseDouble(place.split(",")[1])});
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("splash: " + ((TextView) splash.findViewById(R.id.splash_textview)).getText());
		save(splash, "splash");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		SmartDirectory main = Robolectric.buildActivity(SmartDirectory.class, next).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		StringBuilder categories = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			categories.append(i == 0 ? "" : ", ").append(((TextView) cell.findViewById(R.id.gridItemLabel)).getText());
		}
		System.out.println("main screen (" + next.getComponent().getShortClassName() + "): " + categories);
		save(main, "main");

		String tap = System.getProperty("tap"), category = System.getProperty("category"), search = System.getProperty("search");
		if (tap != null) {
			// The window has the focus once it shows, and the banners animate from then on.
			main.onWindowFocusChanged(true);
			main.findViewById(main.getResources().getIdentifier(tap, "id", main.getPackageName())).performClick();
			report(main);
		} else if (category != null) {
			int position = java.util.Arrays.asList(main.getResources().getStringArray(R.array.main_grid_values)).indexOf(category);
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
			showList(TestSupport.follow(main, CategoryActivity.class), R.id.category_ad_listview, R.id.category_listview);
		} else if (search != null) {
			EditText bar = (EditText) main.findViewById(R.id.main_top_edittext);
			bar.setText(search);
			bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			showList(TestSupport.follow(main, SearchActivity.class), R.id.search_ad_listview, R.id.search_listview);
		}
	}

	private static void showList(Activity activity, int ads, int list) throws Exception {
		final ListView rows = (ListView) activity.findViewById(list);
		TestSupport.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1
				|| ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		TestSupport.await(() -> !MoUtility.Dialog.isProgressDialogOpened());
		System.out.println(activity.getClass().getSimpleName() + " ads: " + TestSupport.rows((ListView) activity.findViewById(ads)));
		for (String row : TestSupport.rows(rows)) {
			System.out.println("  " + row.replace("\n", " / "));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		save(activity, "list");

		String business = System.getProperty("business");
		if (business != null) {
			int position = 0;
			while (!TestSupport.rows(rows).get(position).startsWith(business)) {
				position++;
			}
			rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
			BusinessActivity screen = TestSupport.follow(activity, BusinessActivity.class);
			final ImageView map = (ImageView) screen.findViewById(R.id.business_map);
			TestSupport.await(() -> map.getDrawable() != null || ShadowToast.getLatestToast() != null);
			System.out.println("business: " + TestSupport.text(screen.findViewById(android.R.id.content)).replace("\n", " / "));
			save(screen, "business");

			String action = System.getProperty("action");
			if (action != null) {
				int index = Integer.parseInt(action);
				GridView actions = (GridView) screen.findViewById(R.id.business_menu_gridview);
				actions.performItemClick(actions.getAdapter().getView(index, null, actions), index, index);
				Intent started = shadowOf(screen).getNextStartedActivity();
				if (started != null) {
					Activity shown = Robolectric.buildActivity(Activity.class.getClassLoader()
							.loadClass(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
					System.out.println(shown.getClass().getSimpleName() + ": "
							+ TestSupport.text(shown.findViewById(android.R.id.content)).replace("\n", " / "));
					report(shown);
					if (shown.findViewById(R.id.webview) != null) {
						System.out.println("loads: " + shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
					}
					save(shown, "action");
				} else {
					report(screen);
				}
			}
		}
	}

	/** Prints what the last tap led to: a dialog or popup menu that shows, a started activity, a toast. */
	private static void report(Activity activity) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage()
					+ " " + java.util.Arrays.toString(shadowOf(dialog).getItems()));
		}
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("popup menu: " + TestSupport.rows((ListView) popup.getContentView()));
		}
		System.out.println("starts: " + shadowOf(activity).getNextStartedActivity());
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void save(Activity activity, String name) throws IOException {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(dir, name + ".png"));
	}
}
