/*
 * Records when the homepage was last shown in private preferences and reports whether more than 30
 * minutes have passed since then.
 */
package com.ms.android.mobile.secure.ads.internal.mopub;

import android.content.Context;
import android.content.SharedPreferences;

public class HomepageTimer {
	public synchronized static boolean isHomepageExpired(Context context) {
		boolean expire = false;
		SharedPreferences pref = context.getSharedPreferences("fb_graes23mn",
				Context.MODE_PRIVATE);
		long lastValue = pref.getLong("fb_1002_hp_tm", -1);
		// 30 minutes is 1,800,000 ms. The -1 default counts as expired. An expired check stores 0,
		// so every later check also expires until recordHomepageTime stores a fresh time.
		if (System.currentTimeMillis() - lastValue > 30 * 60 * 1000) {
			pref.edit().putLong("fb_1002_hp_tm", 0).commit();
			expire = true;
		}

		return expire;
	}

	public synchronized static void recordHomepageTime(Context context) {
		context.getSharedPreferences("fb_graes23mn",
				Context.MODE_PRIVATE).edit()
				.putLong("fb_1002_hp_tm", System.currentTimeMillis()).commit();
	}
}
