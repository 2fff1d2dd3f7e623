package com.Bradetor.SmartDirectory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Bradetor.SmartDirectory.Business.BusinessModel;
import com.Bradetor.SmartDirectory.stub.DirectoryServer;
import com.evlara.LocationListenerAndroid;
import com.evlara.LocationListenerGoogle;
import com.evlara.MoUtility;
import com.evlara.Preference;
import com.evlara.moLibrary.volley.Volley;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the directory stand-in, the device's place, and waiting for replies. */
public final class TestSupport {
	/** Near Queen St W, Toronto, where the stand-in's businesses are. */
	public static final double LATITUDE = 43.6500, LONGITUDE = -79.3900;

	/**
	 * Clears the process-wide singletons, which outlive a test in Robolectric's sandbox, grants the
	 * location permissions (install-time grants on a real device, since the app targets SDK 22)
	 * and puts the device at the given place, or nowhere for null.
	 */
	public static void freshDevice(double[] place) throws Exception {
		Field volley = Volley.class.getDeclaredField("volley");
		volley.setAccessible(true);
		if (volley.get(null) != null) {
			((Volley) volley.get(null)).getRequestQueue().stop();
		}
		clear(volley, LocationListenerGoogle.class, "locationListener", Preference.class, "preference",
				BusinessModel.class, "businessModel", LocationListenerAndroid.class, "locationListenerAndroid",
				MoUtility.Screen.class, "screen");
		Application app = RuntimeEnvironment.getApplication();
		// As the main screen does at start, before anything saves a place.
		Preference.getInstance().getSharedPreferences(app);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = null;
		if (place != null) {
			location = new Location(LocationManager.NETWORK_PROVIDER);
			location.setLatitude(place[0]);
			location.setLongitude(place[1]);
			location.setTime(System.currentTimeMillis());
		}
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	private static void clear(Object... fields) throws Exception {
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i] instanceof Field ? (Field) fields[i]
					: ((Class<?>) fields[i]).getDeclaredField((String) fields[++i]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Each test on a fresh device at LATITUDE, LONGITUDE with the directory stand-in running. */
	public static class Directory extends ExternalResource {
		public DirectoryServer server;

		@Override
		protected void before() throws Throwable {
			freshDevice(new double[]{LATITUDE, LONGITUDE});
			server = startServer();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static DirectoryServer startServer() throws Exception {
		DirectoryServer server = new DirectoryServer(DirectoryServer.DEFAULT_PORT, Paths.get("stubs", "server"));
		server.start();
		return server;
	}

	/** Answers every request at the directory's address with the reply, as a failing server would. */
	public static HttpServer replying(String reply) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", DirectoryServer.DEFAULT_PORT), 0);
		server.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Runs the main looper until the condition holds: Volley answers there, images after 100 ms. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The text each row of the list shows, its views' texts joined by " | ", the footer left out. */
	public static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.list_footer_button_next) == null) {
				rows.add(text(row));
			}
		}
		return rows;
	}

	public static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> texts = new ArrayList<>();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		return TextUtils.join(" | ", texts);
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
