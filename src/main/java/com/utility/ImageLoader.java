package com.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs in the background and shows them in ImageViews. Decoded bitmaps are
 * kept in a memory cache shared by all loaders and keyed by URL.
 */
public class ImageLoader {

	// Up to an eighth of the heap, counted in bytes of bitmap data.
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are in bytes to match the limit above: a 100 by 100 bitmap at four bytes a
			// pixel counts 40000.
			return value.getByteCount();
		}
	};
	/**
	 * All loaders share these three threads, so at most three images download at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the image at url in imageView. The view's tag is set to url first; a bitmap that
	 * arrives later is shown only while the tag still equals url, so a view reused for another
	 * URL keeps its newer image. w and h give the wanted size in pixels; 0 keeps the full size.
	 */
	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView, final int w, final int h) {
		// The tag is set before the early return, so a blank URL still keeps an earlier pending
		// load from showing in this view.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(url, w, h);
				if (loaded == null) {
					return;
				}
				// Cached before the view check, so a later request for the same URL is served from
				// memory even if this view has moved on.
				cache.put(url, loaded);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		cache.evictAll();
	}

	/**
	 * Downloads and decodes the image. It is subsampled by powers of two while it stays at least
	 * w by h, so the result is about that size. Returns null when it cannot be loaded.
	 */
	private static Bitmap loadBitmap(String url, int w, int h) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int sample = 1;
			// If w or h is 0 or less, the image is decoded at full size.
			if (w > 0 && h > 0) {
				// For a 1000 by 800 image with w = h = 200: sample 2 gives 500 by 400 and sample 4
				// gives 250 by 200; sample 8 would give 125 by 100, so sample stops at 4.
				while (bounds.outWidth / (sample * 2) >= w
						&& bounds.outHeight / (sample * 2) >= h) {
					sample *= 2;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
