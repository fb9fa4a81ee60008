/*
 * Loads a Google Mobile Ads banner for the placement in the key and reports the result to an
 * AdEventListener. load builds an AdView of the chosen size and wraps it in a provider created
 * once per call. It then registers a listener that passes a loaded view to the event listener and
 * sends close and leave-application events to AdManager. The request is sent only after the
 * listener is attached.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.providers.AdMobBannerProvider;

public class AdMobBannerLoader extends AdConfig {
	/**
	 * Size applied to every AdView this loader creates. It is medium rectangle unless the
	 * two-argument constructor supplies one.
	 */
	private AdSize adSize = null;

	public AdMobBannerLoader(AdKey k) {
		super(k);
		adSize = AdSize.MEDIUM_RECTANGLE;
	}

	public AdMobBannerLoader(AdKey k, AdSize s) {
		super(k);
		adSize = s;
	}

	@Override public void load(final Context context, final AdEventListener listener) {
		final AdView adView = new AdView(context);
		adView.setAdUnitId(key.getPlacementId());
		adView.setAdSize(adSize);

		final AdMobBannerProvider provider = new AdMobBannerProvider(key);
		adView.setAdListener(new AdListener() {
			@Override public void onAdClosed() {
				super.onAdClosed();
				AdManager.handleDismiss(provider);
			}

			@Override public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// The numeric error code becomes a decimal string reason, for example 3 becomes
				// "3".
				listener.onAdFailed(AdMobBannerLoader.this, provider, "" + i);
			}

			@Override public void onAdLeftApplication() {
				super.onAdLeftApplication();
				AdManager.handleClick(provider);
			}

			@Override public void onAdLoaded() {
				super.onAdLoaded();
				provider.setPayload(adView);
				listener.onAdLoaded(AdMobBannerLoader.this, provider);
			}

			@Override public void onAdOpened() {
				super.onAdOpened();
			}
		});

		adView.loadAd(new AdRequest.Builder().build());
	}
}
