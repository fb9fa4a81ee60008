/*
 * Records the current wall-clock time in milliseconds under "user_present_time" in the private
 * "other_app" preferences, overwriting the previous value on each call.
 */
package com.ms.android.mobile.secure.ads.internal.otherapp;

import android.content.Context;

/**
 * Keeps the time the user last unlocked the device.
 */
public class ForegroundAppMonitor {
	private static final String PREFS = "other_app";
	private static final String KEY_USER_PRESENT_TIME = "user_present_time";

	public static void recordUserPresent(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(KEY_USER_PRESENT_TIME, System.currentTimeMillis()).apply();
	}
}
