/*
 * Shows an AppLovin ad as a full-screen interstitial. createView registers this holder with
 * InterstitialActivity and starts that activity. It then builds a match-parent frame with the
 * AppLovin layout inside its ad container and keeps references to the image, text and button
 * views. bindView must run after createView, because it fills those views from an AdInfo and wires
 * the download button to record a click and open the ad's click URL. getView reports a show to
 * AdManager and returns the same root view.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.act.InterstitialActivity;
import com.ms.android.mobile.secure.ads.internal.bean.AdInfo;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.base.SingleViewAdHolder;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class AppLovinInterstitialHolder extends SingleViewAdHolder {

	private ImageView bigImageView;
	private ImageView smallImageView;
	private TextView titleView;
	private TextView descriptionView;
	private Button downloadButton;
	private View rootView;
	
	public AppLovinInterstitialHolder(AdProvider provider, Context context) {
		super(provider, context);
	}

	@Override
	public View createView(ViewGroup container) {
		// setAdSource runs before start, so the holder is already registered when the activity
		// launch is requested.
		InterstitialActivity.setAdSource(this);
		InterstitialActivity.start(context);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_match_interstitial, container, false);
		// The inflated params are replaced with match-parent LinearLayout params, so the
		// interstitial fills its parent whatever the layout file declared.
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout adContainer = (FrameLayout) rootView
				.findViewById(R.id.ad_container);

		// With attachToRoot true, inflate returns adContainer itself rather than the new layout,
		// so the lookups below search the whole ad container.
		View inflateView = LayoutInflater.from(context).inflate(
				R.layout.layout_applovin_interstitial, adContainer, true);

		bigImageView = (ImageView) inflateView
				.findViewById(R.id.iv_big_image);
		smallImageView = (ImageView) inflateView
				.findViewById(R.id.iv_little_image);
		titleView = (TextView) inflateView.findViewById(R.id.tv_ad_title);
		descriptionView = (TextView) inflateView.findViewById(R.id.tv_ad_desc);
		downloadButton = (Button) inflateView.findViewById(R.id.btn_ad_download);
		return rootView;
	}

	@Override
	public View getView() {
		// Each call to getView also calls AdManager.handleShow for this provider.
		AdManager.handleShow(provider);
		return rootView;
	}

	@Override
	public View bindView(final Object obj) {
		// obj must be an AdInfo; any other type throws ClassCastException here before any view is
		// touched.
		final AdInfo info = (AdInfo) obj;
		titleView.setText(info.title);
		descriptionView.setText(info.description);
		downloadButton.setText(info.callToAction);
		// Both images are never read from or stored in Picasso's memory cache, so each bind
		// requests them again rather than reusing an in-memory bitmap.
		Picasso.with(context).load(info.imageUrl)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(bigImageView);
		Picasso.with(context).load(info.iconUrl)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.into(smallImageView);
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// handleClick runs before the browser opens. Any exception or error from opening
				// the URL is swallowed, so a failed click does not crash.
				AdManager.handleClick(provider);
				try {
					AdPreferences.openBrowserUrl(context, null, info.clickUrl);
				} catch (Exception e) {
				} catch (Throwable t) {
				}
			}
		});
		return rootView;
	}
}
