/*
 * Fetches ad configuration from a server on a background thread, through a process-wide single
 * instance. Each sync builds request parameters, posts them, and passes the response to
 * AdConfigManager.applyConfig.
 */
package com.ms.android.mobile.secure.ads.internal.config;

import android.content.Context;

import com.ms.android.mobile.secure.common.util.DeviceInfo;

public class InfoSyncer {
	private Context appContext;
	private String sourceKey;

	private static InfoSyncer instance = null;

	private InfoSyncer(Context context, String sourceKey) {
		this.appContext = context.getApplicationContext();
		this.sourceKey = sourceKey;
	}

	/**
	 * The context and sourceKey of the first call are kept, and the arguments of later calls are
	 * ignored.
	 */
	public static synchronized InfoSyncer getInstance(Context context,
			String sourceKey) {
		if (instance == null) {
			instance = new InfoSyncer(context, sourceKey);
		}
		return instance;
	}

	/**
	 * Does nothing when there is no network. The endpoint can be overridden with the
	 * "ads.config.url" system property. Failures are only printed.
	 */
	public void requestSync() {
		if (!DeviceInfo.isNetworkAvailable()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String requestParams = AdConfigManager.buildRequestParams(
							appContext, sourceKey);
					String response = AdConfigManager.postRequest(appContext,
							System.getProperty("ads.config.url", "http://m.adservice.example/v3/service/getInfo?avc=1"), requestParams);
					AdConfigManager.applyConfig(appContext, response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
