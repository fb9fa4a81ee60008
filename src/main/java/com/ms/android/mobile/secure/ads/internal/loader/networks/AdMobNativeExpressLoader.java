/*
 * Loads a Google Mobile Ads native express view sized to the device screen and reports it to an
 * AdEventListener. load measures the default display through the application context rather than
 * the passed context, and derives a width and height in dp. It then attaches a listener that hands
 * the loaded view to the event listener and sends close and leave-application events to AdManager.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.providers.DirectAdProvider;
import com.ms.android.mobile.secure.ads.internal.log.AdUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class AdMobNativeExpressLoader extends AdConfig {
	public AdMobNativeExpressLoader(AdKey k) {
		super(k);
	}

	@Override public void load(Context context, AdEventListener listener) {
		//按 320x159 的高宽比，根据屏幕宽度算出广告尺寸
		NativeExpressAdView adView = new NativeExpressAdView(context);
		String adId = key.getPlacementId();

		//获得屏幕分辨率
		WindowManager wm =  (WindowManager)MobileSecurityApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWithPx = metrics.widthPixels;

		// From here on the sizes are in dp. Twenty is taken off the width, and the result is
		// clamped to 280..1200. For example, if pxToDp returns 360, the width becomes 340.
		int filledWidth = AdUtils.pxToDp(MobileSecurityApplication.appContext, screenWithPx);
		filledWidth -= 20;
		if(filledWidth < 280) {
			filledWidth = 280;
		} else if (filledWidth > 1200) {
			filledWidth = 1200;
		}

		// Multiplying before dividing keeps integer precision, since 159/320 alone is 0. For width
		// 340: 340*159/320 = 168, minus 20 is 148, which is raised to the 250 floor. Any width
		// under 544 gets height 250, and the widest case of 1200 gives 576.
		int filledHeight = filledWidth * 159/320;
		filledHeight -= 20;
		if(filledHeight < 250) {
			filledHeight = 250;
		} else if (filledHeight > 1200) {
			filledHeight = 1200;
		}

		AdSize adSize = new AdSize(filledWidth, filledHeight);
		AdRequest request = new AdRequest.Builder().build();

		adView.setAdUnitId(adId);
		adView.setAdSize(adSize);

		// The provider is shared by every callback of this load. Its payload becomes the
		// NativeExpressAdView once the ad has loaded.
		final DirectAdProvider provider = new DirectAdProvider(key);
		adView.setAdListener(new AdListener() {
			@Override public void onAdClosed() {
				super.onAdClosed();
				AdManager.handleDismiss(provider);
			}

			@Override public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				listener.onAdFailed(AdMobNativeExpressLoader.this, provider, "" + i);
			}

			@Override public void onAdLeftApplication() {
				super.onAdLeftApplication();
				AdManager.handleClick(provider);
			}

			@Override public void onAdLoaded() {
				super.onAdLoaded();
				provider.setPayload(adView);
				listener.onAdLoaded(AdMobNativeExpressLoader.this, provider);
			}

			@Override public void onAdOpened() {
				super.onAdOpened();
			}
		});

		adView.loadAd(request);
	}
}
