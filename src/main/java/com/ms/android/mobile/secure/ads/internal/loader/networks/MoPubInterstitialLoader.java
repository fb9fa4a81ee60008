/*
 * Loads a MoPub interstitial for the key's placement and reports it to an AdEventListener. A
 * single provider, created per load call, is shared by all callbacks. A loaded interstitial
 * becomes its payload, and a failure passes the MoPubErrorCode enum name as the reason. Shown,
 * clicked and dismissed events go to AdManager as show, click and dismiss.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.providers.MoPubInterstitialProvider;

public class MoPubInterstitialLoader extends AdConfig {
	public MoPubInterstitialLoader(AdKey k) {
		super(k);
	}

	@Override public void load(Context context, final AdEventListener listener) {
		final MoPubInterstitialProvider provider = new MoPubInterstitialProvider(key);
		final MoPubInterstitial interstitial = new MoPubInterstitial(context, key.getPlacementId());
		interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
			@Override public void onInterstitialLoaded(MoPubInterstitial interstitialAd) {
				provider.setPayload(interstitialAd);
				listener.onAdLoaded(MoPubInterstitialLoader.this, provider);
			}

			@Override public void onInterstitialFailed(MoPubInterstitial interstitialAd, MoPubErrorCode errorCode) {
				listener.onAdFailed(MoPubInterstitialLoader.this, provider, errorCode.name());
			}

			@Override public void onInterstitialShown(MoPubInterstitial interstitialAd) {
				AdManager.handleShow(provider);
			}

			@Override public void onInterstitialClicked(MoPubInterstitial interstitialAd) {
				AdManager.handleClick(provider);
			}

			@Override public void onInterstitialDismissed(MoPubInterstitial interstitialAd) {
				AdManager.handleDismiss(provider);
			}
		});
		// The listener is attached before load is called, so it receives the first callbacks.
		interstitial.load();
	}
}
