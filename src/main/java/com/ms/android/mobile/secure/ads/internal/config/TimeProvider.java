/*
 * Keeps one instance bound to the application context; getTimeValue passes the current wall-clock
 * time in milliseconds to AppUtils.getTimeValue and returns its int result.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;

import com.ms.android.mobile.secure.common.util.AppUtils;

public class TimeProvider {
	
	private static TimeProvider instance = null;
	
	private Context context = null;
	
	private int counter = 0;
	
	private TimeProvider(Context context) {
		this.context = context.getApplicationContext();
	}
	
	public synchronized static TimeProvider getInstance(Context context) {
		if(null == instance) {
			instance = new TimeProvider(context);
		}
		return instance;
	}
	
	public int getTimeValue() {
		return AppUtils.getTimeValue(System.currentTimeMillis());
	}

}
