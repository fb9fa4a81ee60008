/*
 * Loads a Google Mobile Ads interstitial for the key's placement and reports it to an
 * AdEventListener. One provider per load call is shared by all callbacks. A load stores the
 * InterstitialAd itself as the payload, and a failure passes the numeric code as a string. Open,
 * close and leave-application events reach AdManager as show, dismiss and click.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.providers.AdMobInterstitialProvider;

public class AdMobInterstitialLoader extends AdConfig {
	public AdMobInterstitialLoader(AdKey k) {
		super(k);
	}

	@Override public void load(Context context, final AdEventListener listener) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(key.getPlacementId());
		final AdMobInterstitialProvider provider = new AdMobInterstitialProvider(key);
		interstitialAd.setAdListener(new AdListener() {
			@Override public void onAdClosed() {
				super.onAdClosed();
				AdManager.handleDismiss(provider);
			}

			// Leaving the app after a tap is the only event here that is counted as a click.
			@Override public void onAdLeftApplication() {
				super.onAdLeftApplication();
				AdManager.handleClick(provider);
			}

			@Override public void onAdLoaded() {
				super.onAdLoaded();
				provider.setPayload(interstitialAd);
				listener.onAdLoaded(AdMobInterstitialLoader.this, provider);
			}

			@Override public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				listener.onAdFailed(AdMobInterstitialLoader.this, provider, "" + i);
			}

			@Override public void onAdOpened() {
				super.onAdOpened();
				AdManager.handleShow(provider);
			}
		});
		// The listener is set before the request is sent, so the first callbacks reach it.
		interstitialAd.loadAd(new AdRequest.Builder().build());
		
	}
}
