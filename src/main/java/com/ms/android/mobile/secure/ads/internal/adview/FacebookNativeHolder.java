/*
 * Renders a Facebook NativeAd inside the shared ad_layout frame. createView first switches to the
 * container's Activity context when there is one. It then picks the no-image layout when
 * AdPositionWhitelist lists the provider type, otherwise the layout with media. bindView fills the
 * views only once, scales the cover media to the screen width, places the AdChoices icon,
 * registers clickable views by the click-zone setting, logs the display and reports a show to
 * AdManager.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.config.AdPositionWhitelist;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.log.AdUtils;

import java.util.ArrayList;

public class FacebookNativeHolder extends AdHolder {

	ViewGroup adContainer;
	ImageView iconView;
	TextView titleView;
	TextView bodyView;
	MediaView mediaView;
	Button ctaButton;
	FrameLayout mediaContainer;
	AdChoicesView adChoicesView;

	View rootView;

	public FacebookNativeHolder(AdProvider provider, Context context) {
		super(provider, context);
	}

	@Override
	public View createView(ViewGroup container) {
		Context ct = container == null ? null : container.getContext();
		// Only an Activity context replaces the constructor context; otherwise the holder keeps
		// the one it was built with.
		if(ct != null && ct instanceof Activity) {
			context = ct;
		}
		rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout,
				container, false);

		FrameLayout adLayout = (FrameLayout) rootView
				.findViewById(R.id.ad_container);

		// attachToRoot is true in both branches, so adContainer is the ad_container frame itself
		// rather than the inflated layout.
		if (AdPositionWhitelist.isAdPosition(provider.getType())) {
			adContainer = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.facebook_native_ads_no_image, adLayout, true);
		} else {
			adContainer = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.facebook_native_ads, adLayout, true);
		}

		iconView = (ImageView) adContainer.findViewById(R.id.nativeAdIcon);
		titleView = (TextView) adContainer.findViewById(R.id.nativeAdTitle);
		bodyView = (TextView) adContainer.findViewById(R.id.nativeAdBody);
		mediaView = (MediaView) adContainer.findViewById(R.id.nativeAdMedia);
		ctaButton = (Button) adContainer
				.findViewById(R.id.nativeAdCallToAction);

		mediaContainer = (FrameLayout) adContainer
				.findViewById(R.id.layout_fb_image);

		return rootView;
	}

	@Override
	public View bindView(Object obj) {
		final NativeAd ad = (NativeAd) obj;

		// Already bound to an ad
		if (ctaButton.getTag() != null) {
			return rootView;
		}
		ctaButton.setTag(ad);
		ctaButton.setText(ad.getAdCallToAction());

		ctaButton.setVisibility(View.VISIBLE);

		// Setting title
		titleView.setText(ad.getAdTitle());
		bodyView.setText(ad.getAdBody());

		// An empty or null body hides the view so it takes no space.
		if (TextUtils.isEmpty(ad.getAdBody())) {
			bodyView.setVisibility(View.GONE);
		} else {
			bodyView.setVisibility(View.VISIBLE);
		}

		NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);

		// Obtain the nativeAd size parameters
		NativeAd.Image image = ad.getAdCoverImage();
		int imgWidth = image.getWidth();
		int imgHeight = image.getHeight();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);

		int sideMargin = AdUtils.dpToPx(context, 16);
		int screenWidth = displaymetrics.widthPixels - sideMargin;

		// Scale the media to the screen width, capped at a third of the screen height
		double ratio = (double) screenWidth / imgWidth;
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				screenWidth, Math.min((int) (ratio * imgHeight),
						displaymetrics.heightPixels / 3));

		mediaView.setLayoutParams(layout);

		mediaView.setNativeAd(ad);

		// Add adChoices icon
		if (adChoicesView == null) {
			adChoicesView = new AdChoicesView(context, ad, true);
			FrameLayout.LayoutParams adChoicesParams = new FrameLayout.LayoutParams(
					AdUtils.dpToPx(context, 24),
					AdUtils.dpToPx(context, 24));
			adChoicesParams.gravity = Gravity.END;

			if (AdPositionWhitelist.isAdPosition(provider.getType())) {
				adContainer.addView(adChoicesView, adChoicesParams);
			} else {
				mediaContainer.addView(adChoicesView, adChoicesParams);
			}
		}

		// Values other than 2 or 3, including 1, register the whole container as clickable.
		final int clickZone = AdPreferences.getAdClickZone(context,
				provider.getType());

		ArrayList<View> clickables = new ArrayList<View>();

		// Clickable region: 1 whole ad, 2 button and media, 3 button only
		if (clickZone == 1) {
			ad.registerViewForInteraction(adContainer);
		} else if (clickZone == 2) {
			clickables.add(ctaButton);
			clickables.add(mediaView);
			ad.registerViewForInteraction(adContainer, clickables);
		} else if (clickZone == 3) {
			clickables.add(ctaButton);
			ad.registerViewForInteraction(adContainer, clickables);
		} else {
			ad.registerViewForInteraction(adContainer);
		}

		AdReporter.reportReplaceContext(FacebookNativeHolder.class, "createHolder", provider.getType());
		AdReporter.logDuplicate("fb_total_display_count", !provider.isNoDelay());

		// handleShow runs only on the first bind, since later calls return at the tag guard.
		AdManager.handleShow(provider);
		return rootView;
	}
}
