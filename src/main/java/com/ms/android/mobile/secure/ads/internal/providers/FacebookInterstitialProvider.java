/*
 * Shows an Audience Network interstitial. bindView calls show on the payload, reports the context
 * replacement with the current type, and returns null, so no view reaches a container. Expiry
 * works as for the Facebook banner: from lastLoadTime and the remote cache time in seconds.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class FacebookInterstitialProvider extends AdProvider {

    public FacebookInterstitialProvider(AdKey config) {
        super(config);
    }

    @Override
    public AdHolder createHolder(Context ctx) {
        return new AdHolder(FacebookInterstitialProvider.this, ctx) {

            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindView(Object ad) {
                // The payload must be an Audience Network InterstitialAd, or the cast throws.
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                interstitialAd.show();
                AdReporter.reportReplaceContext(FacebookInterstitialProvider.class, "createHolder", type);
                return null;
            }
        };
    }

    @Override
    public boolean isExpired() {
        boolean expired = false;
        // A load time of 0 means not expired. With a cache time of 60, the ad counts as expired
        // 60,001 ms after the load.
        if (lastLoadTime != 0) {
            int cacheTime = AdPreferences.getRemoteFbAdCacheTime(MobileSecurityApplication.getAppContext());
            expired = System.currentTimeMillis() - lastLoadTime > cacheTime * 1000;
        }
        return expired;
    }
}
