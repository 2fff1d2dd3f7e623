/*
 * Checks the launch path. The splash screen shows the app name and version, starts the main screen
 * after one second of main-looper time, and finishes. The main grid then shows every category
 * label with its icon, in resource order.
 */
package com.Bradetor.SmartDirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlara.IConstants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashShowsNameAndVersionThenMainScreenShowsEveryCategory() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals("Smart Directory 1.2.7",
				((TextView) splash.findViewById(R.id.splash_textview)).getText().toString());

		// Peeking leaves the queue untouched, so the intent can still be taken after the delay.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(SmartDirectory.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The main screen is built from the very intent the splash started.
		SmartDirectory directory = Robolectric.buildActivity(SmartDirectory.class, main).setup().get();
		GridView grid = (GridView) directory.findViewById(R.id.main_gridview);
		String[] categories = directory.getResources().getStringArray(R.array.main_grid_values);
		assertEquals(35, categories.length);
		assertEquals(35, grid.getAdapter().getCount());
		for (int i = 0; i < categories.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(categories[i], ((TextView) cell.findViewById(R.id.gridItemLabel)).getText().toString());
			ImageView icon = (ImageView) cell.findViewById(R.id.gridItemImage);
			// Each cell's icon must come from the drawable list at the same index as its label.
			// The cast unboxes the element so the primitive overload compares values.
			assertEquals((int) IConstants.VAL_DRAWABLES_CATEGORY.get(i), shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
