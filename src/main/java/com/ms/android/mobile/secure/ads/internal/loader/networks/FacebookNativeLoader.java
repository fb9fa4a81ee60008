/*
 * Requests an Audience Network native ad behind the same two checks as the other Facebook loaders.
 * HomepageTimer must report expiry, otherwise only onConfigReady is called. The app id before the
 * first underscore of the placement id must equal the configured Facebook app id, otherwise the
 * listener fails at once. A request that passes is logged to AdStats and analytics and then
 * loaded. The callback's Ad becomes the provider payload, clicks go to AdManager, and loads,
 * clicks and errors are counted through AdReporter.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.mopub.HomepageTimer;
import com.ms.android.mobile.secure.ads.internal.providers.TypedAdProvider;
import com.ms.android.mobile.secure.common.util.AdStats;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FacebookNativeLoader extends AdConfig {
	public FacebookNativeLoader(AdKey k) {
		super(k);
	}

	/**
	 * Overrides the base minimum interval with a fixed 15000 for this loader.
	 */
	@Override public long getMinInterval() {
		return 15000;
	}

	@Override public void load(final Context context, final AdEventListener listener) {
		if (!HomepageTimer.isHomepageExpired(context)) {
			listener.onConfigReady(this);
		} else {
			String pid = key.getPlacementId();
			if (AdPreferences.getRemoteIsObfState(context) == 1
				&& StringUtils.isEmpty(pid)) {
				pid = "";
			}

			// For example, a placement id of 123_456 yields 123. With an empty one the default _
			// remains, and the match below fails unless the configured id is _.
			String appId = "_";
			if (!StringUtils.isEmpty(pid)) {
				String[] splitPids = pid.split("_");
				if (splitPids.length > 0) {
					appId = splitPids[0];
				}
			}
			final NativeAd nativeAd;
			final TypedAdProvider provider = new TypedAdProvider(key);
			if (!MobileSecurityApplication.facebookAppId.equals(appId)) {
				listener.onAdFailed(FacebookNativeLoader.this, provider, "FbAppId 不一致");
			} else {
				String pkgAndId;
				// Both branches create the same NativeAd. isPnMatched only picks the 1_ or 0_
				// prefix of the analytics key.
				if (isPnMatched()) {
					nativeAd = new NativeAd(MobileSecurityApplication.appCtx, pid);
					pkgAndId = "1_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
					AdStats.logRequest(FacebookNativeLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
							MobileSecurityApplication.appContext.getPackageName(), appId, pid);
				} else {
					nativeAd = new NativeAd(MobileSecurityApplication.appCtx, pid);
					pkgAndId = "0_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
					AdStats.logRequest(FacebookNativeLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
							MobileSecurityApplication.appContext.getPackageName(), appId, pid);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pkgAndId", pkgAndId);
				MobclickAgent.onEvent(context, "package_fbappid_req_count", map);

				nativeAd.setAdListener(new AdListener() {
					@Override public void onError(Ad ad, AdError adError) {
						listener.onAdFailed(FacebookNativeLoader.this, provider, "" + adError.getErrorCode());

						// 1002: ads were requested too frequently
						if (adError.getErrorCode() == 1002) {
							// Recording the time through HomepageTimer ties this error to the
							// expiry check that decides whether load makes a request.
							HomepageTimer.recordHomepageTime(context);
						}

						AdReporter.logErrorEvent("fb_total_error_count", "" + adError.getErrorCode());
					}

					@Override public void onAdLoaded(Ad ad) {
						provider.setPayload(ad);
						listener.onAdLoaded(FacebookNativeLoader.this, provider);

						AdReporter.logEvent("fb_total_loaded_count");
					}

					@Override public void onAdClicked(Ad ad) {
						AdManager.handleClick(provider);
						AdReporter.logEvent("fb_total_click_count");
					}

					// Impressions are not reported here. Shows are not passed to AdManager either,
					// unlike in the interstitial loaders.
					@Override public void onLoggingImpression(Ad ad) {
					}
				});

				nativeAd.loadAd();

			}
		}
	}
}
