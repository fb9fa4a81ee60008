/*
 * Singleton that, once started, watches the external image store and loads the position-37 ad
 * whenever the newest image's path contains "screenshot". start registers one observer on the
 * application context, and stop unregisters it so that a later start can register again.
 */
package com.ms.android.mobile.secure.ads.internal.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;

/**
 * Watches the media store for new screenshots and then loads the screenshot ad (position 37).
 */
public class ScreenShotHelper {
	private static final int SCREENSHOT_POSITION = 37;
	private static ScreenShotHelper instance;

	private Context context;
	private ContentObserver observer;

	public static synchronized ScreenShotHelper getInstance() {
		if (instance == null) {
			instance = new ScreenShotHelper();
		}
		return instance;
	}

	public void start(Context context) {
		// A second start keeps the first observer, so one change never triggers two loads.
		if (observer != null) {
			return;
		}
		this.context = context.getApplicationContext();
		// The main-looper handler runs onChange, including its media query, on the main thread.
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				if (isNewestImageScreenshot()) {
					AdCacheService.loadAd(SCREENSHOT_POSITION);
				}
			}
		};
		this.context.getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	public void stop() {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
			// Clearing the field lets a later start register a fresh observer.
			observer = null;
		}
	}

	/**
	 * True when the newest image lies in a screenshots folder.
	 */
	private boolean isNewestImageScreenshot() {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// Sorting by DATE_ADDED descending makes the first row the newest image.
			// String.valueOf turns a null path into "null", so toLowerCase cannot throw. For
			// example, ".../Pictures/Screenshots/a.png" lowercases to a path containing
			// "screenshot".
			return cursor != null && cursor.moveToFirst()
					&& String.valueOf(cursor.getString(0)).toLowerCase().contains("screenshot");
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
