/*
 * Sets up the analytics and ad SDKs at startup. It stores the application context in
 * AppContextHolder, configures Umeng, AdReporter and MoPub's location settings, and starts the
 * advertising ID only when the remote state is not 1.
 */
package com.ms.android.mobile.secure.ads.external.config;

import android.content.Context;

import com.kuklu.nativeads.j;
import com.mopub.common.MoPub;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.umeng.analytics.MobclickAgent;

public class AdSdkInitializer {

	public static void initAll(Context context) {
		// The context is stored first because every later step reads it from the holder.
		// AdReporter.init must run before any AdReporter logging.
		AppContextHolder.appContext = context.getApplicationContext();

		// 初始化友盟
		initUmeng(AppContextHolder.appContext);

		// 初始化统计上报
		AdReporter.init(AppContextHolder.appContext);

		// 初始化Mopub调用前配置设置
		MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
		// With TRUNCATED awareness, MoPub keeps location to this many decimal digits.
		MoPub.setLocationPrecision(4);

		// 远程混淆状态不为1时才初始化广告ID
		int state = AdPreferences.getRemoteIsObfState(AppContextHolder.appContext);
		if(state!=1)
		{
			AdPreferences.initAdvertisingId(AppContextHolder.appContext);
		}

		j.a(context);

	}

	private static void initUmeng(Context context) {
		MobclickAgent.setScenarioType(context,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.c(false);

		MobclickAgent.a(true);
		MobclickAgent.b(false);

	}

}
