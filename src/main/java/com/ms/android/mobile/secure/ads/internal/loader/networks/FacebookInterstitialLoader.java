/*
 * Requests an Audience Network interstitial behind two checks: HomepageTimer first, then a match
 * between the app id in the placement id and the configured Facebook app id. While the timer has
 * not expired, no request is made and the listener only gets onConfigReady. A mismatch fails at
 * once. Otherwise the request is logged to AdStats and analytics and the ad is loaded. Its
 * callbacks feed show, dismiss and click to AdManager, results to the listener, and counts to
 * AdReporter.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.mopub.HomepageTimer;
import com.ms.android.mobile.secure.ads.internal.providers.FacebookInterstitialProvider;
import com.ms.android.mobile.secure.common.util.AdStats;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FacebookInterstitialLoader extends AdConfig {
	public FacebookInterstitialLoader(AdKey k) {
		super(k);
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
			// The app id is the text before the first underscore of the placement id, so 123_456
			// gives 123. An empty placement id keeps _ and so fails the check below.
			String appId = "_";
			if (!StringUtils.isEmpty(pid)) {
				String[] splitPids = pid.split("_");
				if (splitPids.length > 0) {
					appId = splitPids[0];
				}
			}

			final InterstitialAd interstitialAd;
			final FacebookInterstitialProvider provider = new FacebookInterstitialProvider(key);

			if (!MobileSecurityApplication.facebookAppId.equals(appId)) {
				listener.onAdFailed(FacebookInterstitialLoader.this, provider, "FbAppId 不一致");
			} else {
				String pkgAndId;
				// The two branches differ only in the 1_ or 0_ prefix recorded for the analytics
				// event.
				if (isPnMatched()) {
					interstitialAd = new InterstitialAd(MobileSecurityApplication.appCtx, pid);
					pkgAndId = "1_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
					AdStats.logRequest(FacebookInterstitialLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
							MobileSecurityApplication.appContext.getPackageName(), appId, pid);
				} else {
					interstitialAd = new InterstitialAd(MobileSecurityApplication.appCtx, pid);
					pkgAndId = "0_" + MobileSecurityApplication.appCtx.getPn() + "_" + appId;
					AdStats.logRequest(FacebookInterstitialLoader.class, AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext),
							MobileSecurityApplication.appContext.getPackageName(), appId, pid);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pkgAndId", pkgAndId);
				MobclickAgent.onEvent(context, "package_fbappid_req_count", map);

				interstitialAd.setAdListener(new InterstitialAdListener() {
					@Override public void onInterstitialDisplayed(Ad ad) {
						// The display count is logged with a flag from the provider's no-delay
						// setting before AdManager records the show.
						AdReporter.logDuplicate("fb_total_display_count", !provider.isNoDelay());
						AdManager.handleShow(provider);
					}

					@Override public void onInterstitialDismissed(Ad ad) {
						AdManager.handleDismiss(provider);
					}

					@Override public void onError(Ad ad, AdError adError) {
						listener.onAdFailed(FacebookInterstitialLoader.this, provider, "" + adError.getErrorCode());

						// 1002: ads were requested too frequently
						if (adError.getErrorCode() == 1002) {
							// Stores the time through HomepageTimer, the same helper whose expiry
							// check decides at the top of load whether a request is made.
							HomepageTimer.recordHomepageTime(context);
						}

						// Every error is counted with its code, whether or not it was 1002.
						AdReporter.logErrorEvent("fb_total_error_count", "" + adError.getErrorCode());
					}

					@Override public void onAdLoaded(Ad ad) {
						// The payload is the InterstitialAd built above, not the callback's Ad
						// argument.
						provider.setPayload(interstitialAd);
						listener.onAdLoaded(FacebookInterstitialLoader.this, provider);

						AdReporter.logEvent("fb_total_loaded_count");
					}

					@Override public void onAdClicked(Ad ad) {
						AdManager.handleClick(provider);
						AdReporter.logEvent("fb_total_click_count");
					}

					@Override public void onLoggingImpression(Ad ad) {
						// Ad impression logged callback

					}
				});

				interstitialAd.loadAd();
			}

		}
	}
}
