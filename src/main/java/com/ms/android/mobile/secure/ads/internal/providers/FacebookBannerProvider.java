/*
 * Shows an Audience Network banner AdView the same way as the AdMob banner. createView inflates
 * ad_layout and keeps its ad_container frame. bindView moves the AdView into that frame, reports
 * the context replacement with the current type, then reports the show to AdManager. Unlike the
 * base provider, it expires after a remote cache time read from AdPreferences.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class FacebookBannerProvider extends AdProvider {

    public FacebookBannerProvider(AdKey config) {
        super(config);
    }

    @Override
    protected AdHolder createHolder(Context ctx) {
        return new AdHolder(FacebookBannerProvider.this, ctx) {
            View rootView;
            FrameLayout adContainer;
            @Override
            public View createView(ViewGroup container) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, container, false);
                adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
                return rootView;
            }

            @Override
            public View bindView(Object ad) {
                com.facebook.ads.AdView adView = (com.facebook.ads.AdView) ad;
                ViewParent parent = adView.getParent();
                // Detaches the AdView from its previous frame, because a view can have only one
                // parent.
                if (parent != null) {
                    ((FrameLayout)parent).removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                AdReporter.reportReplaceContext(FacebookBannerProvider.class, "createHolder", type);
                AdManager.handleShow(provider);
                return rootView;
            }
        };
    }

    @Override
    public boolean isExpired() {
        boolean expired = false;
        // A lastLoadTime still at its default of 0 never counts as expired.
        if (lastLoadTime != 0) {
            int cacheTime = AdPreferences.getRemoteFbAdCacheTime(MobileSecurityApplication.getAppContext());
            // The cache time is in seconds. With 3600, the ad expires once more than 3,600,000 ms
            // have passed since the load.
            expired = System.currentTimeMillis() - lastLoadTime > cacheTime * 1000;
        }
        return expired;
    }
}
