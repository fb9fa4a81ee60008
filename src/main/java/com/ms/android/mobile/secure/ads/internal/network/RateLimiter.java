/*
 * Allows an action at most once per interval per instance, with the interval taken from the ad
 * preferences for a position.
 */
package com.ms.android.mobile.secure.ads.internal.network;

import android.content.Context;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;

public class RateLimiter {
	private long intervalMillis = 30000;
	private long currentTime;
	private long lastAllowedTime;

	private Context context;

	/**
	 * The preference is in seconds. Zero or a negative value keeps the 30-second default.
	 */
	public RateLimiter(Context context, int position) {
		long intervalSec = AdPreferences.getAdRequestInterval(context, position);
		if (intervalSec > 0) {
			intervalMillis = intervalSec * 1000;
		}
		this.context = context;
	}

	/**
	 * lastAllowedTime starts at 0, so the first call is allowed. With a 30000 ms interval, a call
	 * allowed at time t makes a call at t+10000 return false and a call at t+30000 return true.
	 */
	public boolean allow() {
		this.currentTime = System.currentTimeMillis();
		if ((currentTime - this.lastAllowedTime) >= this.intervalMillis) {
			this.lastAllowedTime = currentTime;
			return true;
		} else {
			return false;
		}
	}
}
