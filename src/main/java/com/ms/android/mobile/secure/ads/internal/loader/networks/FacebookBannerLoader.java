/*
 * Requests an Audience Network banner only when the app id taken from the placement id matches the
 * application's configured Facebook app id. On a mismatch the listener gets a failure at once and
 * no ad is created. Otherwise the request is logged to AdStats and to an analytics event keyed
 * with a 1_ or 0_ prefix chosen by isPnMatched. It then loads a 320x50 AdView whose callbacks
 * report load, error and click.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.providers.FacebookBannerProvider;
import com.ms.android.mobile.secure.common.util.AdStats;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FacebookBannerLoader extends AdConfig {
	public FacebookBannerLoader(AdKey k) {
		super(k);
	}

	@Override public void load(Context context, final AdEventListener listener) {
		String pid = key.getPlacementId();
		if (AdPreferences.getRemoteIsObfState(context) == 1
			&& StringUtils.isEmpty(pid)) {
			pid = "";
		}

		// The app id is the part of the placement id before the first "_"
		String appId = "_";
		// For example, 123_456 gives 123, and a pid with no underscore gives the whole pid. An
		// empty pid leaves the default _, which fails the check below unless the configured id is
		// also _.
		if (!StringUtils.isEmpty(pid)) {
			String[] splitPids = pid.split("_");
			if (splitPids.length > 0) {
				appId = splitPids[0];
			}
		}
		final AdView adView;
		final FacebookBannerProvider provider = new FacebookBannerProvider(key);

		if (!MobileSecurityApplication.facebookAppId.equals(appId)) {
			listener.onAdFailed(FacebookBannerLoader.this, provider, "FbAppId 不一致");
		} else {
			String pkgAndId;
			// Both branches build the same 320x50 view from the application context and log the
			// same request. Only the prefix of the analytics key differs.
			if (isPnMatched()) {
				adView = new AdView(MobileSecurityApplication.appCtx, pid, AdSize.BANNER_320_50);
				pkgAndId = "1_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
				AdStats.logRequest(FacebookBannerLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
						MobileSecurityApplication.appContext.getPackageName(), appId, pid);
			} else {
				adView = new AdView(MobileSecurityApplication.appCtx, pid, AdSize.BANNER_320_50);
				pkgAndId = "0_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
				AdStats.logRequest(FacebookBannerLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
						MobileSecurityApplication.appContext.getPackageName(), appId, pid);
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pkgAndId", pkgAndId);
			MobclickAgent.onEvent(context, "package_fbappid_req_count", map);
			adView.setAdListener(new AdListener() {
				@Override public void onError(Ad ad, AdError adError) {
					listener.onAdFailed(FacebookBannerLoader.this, provider, "" + adError.getErrorCode());
				}

				@Override public void onAdLoaded(Ad ad) {
					// The payload is the Ad passed to the callback, not the local adView variable.
					provider.setPayload(ad);
					listener.onAdLoaded(FacebookBannerLoader.this, provider);
				}

				@Override public void onAdClicked(Ad ad) {
					AdManager.handleClick(provider);
				}

				@Override public void onLoggingImpression(Ad ad) {

				}
			});
			adView.loadAd();
		}
	}
}
