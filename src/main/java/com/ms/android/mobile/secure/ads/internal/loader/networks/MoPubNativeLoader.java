/*
 * Loads one MoPub native ad for the AdKey's placement id and reports it to an AdEventListener
 * through a SimpleAdProvider made for this load. Unlike the Kuklu loader, results are passed
 * straight through on whatever thread MoPub calls back on, without posting to the main looper.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.providers.SimpleAdProvider;
import com.ms.android.mobile.secure.ads.internal.mopub.MoPubStaticAdRenderer;

public class MoPubNativeLoader extends AdConfig {

	public MoPubNativeLoader(AdKey key) {
		super(key);
	}

	@Override
	public void load(Context context, final AdEventListener listener) {
		final SimpleAdProvider provider = new SimpleAdProvider(key);
		MoPubNative mopubNative = new MoPubNative(context, key.getPlacementId(), new MoPubNative.MoPubNativeNetworkListener() {

			@Override
			public void onNativeLoad(final NativeAd nativeAd) {
				// The payload is set before onAdLoaded so the listener finds the ad in the
				// provider.
				provider.setPayload(nativeAd);
				listener.onAdLoaded(MoPubNativeLoader.this, provider);
			}

			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				// The error code's enum name becomes the failure reason text.
				listener.onAdFailed(MoPubNativeLoader.this, provider, errorCode.name());
			}
		});
		// The renderer is registered before makeRequest so a returned ad has a renderer to match.
		mopubNative.registerAdRenderer(new MoPubStaticAdRenderer());
		mopubNative.makeRequest();
	}
}
