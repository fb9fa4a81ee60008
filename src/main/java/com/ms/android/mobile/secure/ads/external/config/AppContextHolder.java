/*
 * Holds the application context shared by the ad code. AdSdkInitializer.initAll sets it, so it is
 * null before that call.
 */
package com.ms.android.mobile.secure.ads.external.config;

import android.content.Context;

public class AppContextHolder {
	public static Context appContext = null;
}
