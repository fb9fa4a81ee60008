/*
 * Holds one process-wide instance bound to the application context. On each fetchLocation call,
 * when the network is up, it starts a new thread that downloads location JSON from the
 * ads.location.url system property, or its default. The thread saves the JSON under
 * "location_info" in the "preference_file_config" file. Exceptions on that thread are swallowed,
 * and an empty reply leaves the saved value unchanged.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;

import com.ms.android.mobile.secure.ads.internal.network.TextFetcher;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.DeviceInfo;

public class LocationFetcher {
	
	private static LocationFetcher instance = null;
	
	private Context context = null;
	
	private LocationFetcher(Context context) {
		// The application context is kept so that the singleton does not hold on to whatever
		// context first created it.
		this.context = context.getApplicationContext();
	}
	
	public synchronized static LocationFetcher getInstance(Context context) {
		if(null == instance) {
			instance = new LocationFetcher(context);
		}
		return instance;
	}
	
	public void fetchLocation() {
		// With no network, no thread starts and nothing is saved.
		if(DeviceInfo.isNetworkAvailable()) {
			Thread uploadThread = new Thread() {

				@Override
				public void run() {
					try {
						 String locationJson = new TextFetcher(context, System.getProperty("ads.location.url", "http://ipinfo.io/json"), null).fetch();
						 if(null != locationJson && locationJson.length() > 0) {
							 AppUtils.putString(context, "preference_file_config", 
									 "location_info", locationJson);
						 }
					} catch (Exception e) {
					}
				}
				
			};
			uploadThread.start();
		}
	}
}
