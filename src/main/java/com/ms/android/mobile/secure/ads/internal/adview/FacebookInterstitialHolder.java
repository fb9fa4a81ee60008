/*
 * Shows a Facebook NativeAd as a full-screen interstitial. createView switches to the container's
 * Activity context when there is one, registers this holder with InterstitialActivity and starts
 * it, then inflates the full-screen frame and the Facebook layout. bindView fills the views only
 * once. It sizes the media to full width and a third of the screen height, adds an AdChoices icon
 * and registers the clickable views chosen by the per-type click-zone setting. getView logs a
 * display and reports a show to AdManager on every call.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.act.InterstitialActivity;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.base.SingleViewAdHolder;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.log.AdUtils;

import java.util.ArrayList;

public class FacebookInterstitialHolder extends SingleViewAdHolder {

	ImageView iconView;
	TextView titleView;
	private TextView subtitleView;
	MediaView mediaView;
	Button ctaButton;
	FrameLayout mediaContainer;
	AdChoicesView adChoicesView;

	View rootView;
	FrameLayout containerView;

	public FacebookInterstitialHolder(AdProvider provider, Context context) {
		super(provider, context);
	}

	@Override
	public View createView(ViewGroup container) {
	    // A container context that is an Activity replaces the constructor context, so inflation
	    // and the AdChoices view below use the Activity. A null container or a non-Activity
	    // context keeps the original context.
	    Context ct = container == null ? null : container.getContext();
	    if (ct != null && ct instanceof Activity) {
            context = ct;
        }
		InterstitialActivity.setAdSource(this);
		InterstitialActivity.start(context);

		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_match_interstitial, container, false);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout adContainer = (FrameLayout) rootView
				.findViewById(R.id.ad_container);

		// With attachToRoot true, inflate returns adContainer itself, so containerView is the
		// ad_container frame and the AdChoices icon is added there.
		containerView = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.facebook_intersitial_ads, adContainer, true);

		iconView = (ImageView) containerView.findViewById(R.id.nativeAdIcon);
		titleView = (TextView) containerView.findViewById(R.id.nativeAdTitle);
		subtitleView = (TextView) containerView
				.findViewById(R.id.nativeAdSubTitle);
		mediaView = (MediaView) containerView.findViewById(R.id.nativeAdMedia);
		ctaButton = (Button) containerView
				.findViewById(R.id.nativeAdCallToAction);

		mediaContainer = (FrameLayout) containerView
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
		titleView.setText(ad.getAdTitle());
		subtitleView.setText(ad.getAdSubtitle());

		NativeAd.downloadAndDisplayImage(ad.getAdIcon(), iconView);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);

		int screenWidth = displaymetrics.widthPixels;
		// For example, a 1080 by 1920 display gives media 1080 pixels wide and 640 high, whatever
		// the cover image's aspect ratio.
		int screenHeight = displaymetrics.heightPixels / 3;

		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				screenWidth, screenHeight);

		mediaView.setLayoutParams(layout);
		mediaView.setNativeAd(ad);

		// Add adChoices icon
        if(adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, ad, true);
            FrameLayout.LayoutParams adChoicesParams = new FrameLayout.LayoutParams(
                AdUtils.dpToPx(context, 24),
                AdUtils.dpToPx(context, 24));
            adChoicesParams.gravity = Gravity.BOTTOM | Gravity.START;
            containerView.addView(adChoicesView, adChoicesParams);
        }

		// Any value other than 2 or 3, including 1, registers the whole container as clickable.
		final int clickZone = AdPreferences.getAdClickZone(context, provider.getType());

		ArrayList<View> clickables = new ArrayList<View>();

		// Clickable region: 1 whole ad, 2 button and media, 3 button only
		if (clickZone == 1) {
			ad.registerViewForInteraction(containerView);
		} else if(clickZone == 2) {
			clickables.add(ctaButton);
			clickables.add(mediaView);
			ad.registerViewForInteraction(containerView, clickables);
		} else if(clickZone == 3) {
			clickables.add(ctaButton);
			ad.registerViewForInteraction(containerView, clickables);
		} else {
			ad.registerViewForInteraction(containerView);
		}

		AdReporter.reportReplaceContext(FacebookInterstitialHolder.class, "createHolder", provider.getType());

		return rootView;
	}

	@Override
	public View getView() {
		// The second argument is true when the provider is not marked no-delay.
		AdReporter.logDuplicate("fb_total_display_count", !provider.isNoDelay());
		AdManager.handleShow(provider);
		return rootView;
	}
}
