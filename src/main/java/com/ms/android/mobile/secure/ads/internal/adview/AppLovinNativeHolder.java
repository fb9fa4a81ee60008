/*
 * Renders an AppLovin native ad inside the shared ad_layout frame. createView inflates the frame
 * and the AppLovin layout and keeps the child views. bindView then fills text and images from an
 * AdInfo, fires the tracking URL on a background thread, makes the ad container clickable and
 * reports a show to AdManager. Unlike the interstitial holder, the show is recorded in bindView,
 * once per bind call.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.AdInfo;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.network.HttpDownloader;
import com.squareup.picasso.Picasso;

public class AppLovinNativeHolder extends AdHolder {
	
	ImageView coverImageView;
	ImageView iconView;
	TextView titleView;
	TextView descriptionView;
	TextView ctaButton;
	
	View rootView, nativeAdView;

	public AppLovinNativeHolder(AdProvider provider, Context context) {
		super(provider, context);
	}
	
	@Override
	public View createView(ViewGroup container) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.ad_layout, container, false);

		FrameLayout adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);

		// attachToRoot is true, so nativeAdView is the ad_container frame rather than the inflated
		// layout, and the click listener set in bindView covers that whole frame.
		nativeAdView = LayoutInflater.from(context).inflate(R.layout.applovin_native_ads, adContainer, true);

		coverImageView = (ImageView) nativeAdView.findViewById(R.id.iv_big_image);
		iconView = (ImageView) nativeAdView.findViewById(R.id.iv_little_image);
		titleView = (TextView) nativeAdView.findViewById(R.id.tv_ad_title);
		descriptionView = (TextView) nativeAdView.findViewById(R.id.tv_ad_desc);
		// The button is kept in a TextView field because only setText is used on it.
		ctaButton = (Button) nativeAdView.findViewById(R.id.btn_ad_download);
		
		return rootView;
	}

	@Override
	public View bindView(final Object obj) {
	    final AdInfo info = (AdInfo) obj;
	    
	    // Load image using Picasso
	    loadImage(coverImageView, info.imageUrl);
	    loadImage(iconView, info.iconUrl);
	    
	    titleView.setText(info.title);
	    descriptionView.setText(info.description);
	    ctaButton.setText(info.callToAction);
	    
        // Request the tracking URL off the main thread
        Thread thread=new Thread(new Runnable() {
						@Override
						public void run() {
							HttpDownloader.download(info.trackingUrl);
						}
					});
				thread.start();

	      nativeAdView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// handleClick runs before the browser opens. Failures opening the URL are
						// swallowed.
						AdManager.handleClick(provider);
						try {
							AdPreferences.openBrowserUrl(context, null, info.clickUrl);
						} catch (Exception e) {
						} catch (Throwable t) {
						}
					}
				});
	    
	    AdManager.handleShow(provider);
		
		return rootView;
	}
	
    /**
     * Uses Picasso's default memory policy, unlike the interstitial holder, which skips the memory
     * cache.
     */
    private void loadImage(ImageView view, String url) {
        Picasso.with(context)
                .load(url)
                .into(view);
    }

}
