package com.Bradetor.SmartDirectory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as the launcher would: the splash screen, then, a second later,
 * the main screen. It prints what each screen shows and saves it as a PNG in target/screens/.
 * Run it with the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws IOException {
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
