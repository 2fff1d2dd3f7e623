package com.evlara.moLibrary.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * One request queue and one image loader for the whole process, both made on the application
 * context so that no activity is held. The loader keeps decoded bitmaps in memory, so a thumbnail
 * or map asked for again is not fetched twice.
 */
public class Volley {
	private static final int CACHE_ENTRIES = 40;
	private static Volley volley;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private Volley(Context context) {
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_ENTRIES);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized Volley getInstance(Context context) {
		if (volley == null) {
			volley = new Volley(context);
		}

		return volley;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
