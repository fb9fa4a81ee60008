/*
 * Shows an AdMob banner AdView inside the ad_layout layout. createView inflates the layout and
 * keeps its ad_container frame; bindView moves the AdView into that frame and reports the show to
 * AdManager. bindView depends on createView having run first on the same holder.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;

public class AdMobBannerProvider extends AdProvider {

    public AdMobBannerProvider(AdKey config) {
        super(config);
    }

    @Override
    protected AdHolder createHolder(Context ctx) {
        return new AdHolder(AdMobBannerProvider.this, ctx) {

            View rootView;
            FrameLayout adContainer;
            @Override
            public View createView(ViewGroup container) {
                // attachToRoot is false, so the container only supplies layout params. It is null
                // when the call comes from loadAd.
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
                return rootView;
            }

            @Override
            public View bindView(Object ad) {
                AdView adView = (AdView) ad;
                ViewParent parent = adView.getParent();
                // A view can have only one parent, so the AdView is first detached from any
                // earlier frame. The cast assumes that parent is a FrameLayout.
                if (parent != null) {
                    ((FrameLayout)parent).removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                AdManager.handleShow(provider);
                return rootView;
            }
        };
    }
}
