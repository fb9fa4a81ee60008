/*
 * Shows an AdMob interstitial. The holder makes no view; bindView calls show on the payload and
 * returns null, so renderInto leaves its container unchanged and loadAd returns null.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

public class AdMobInterstitialProvider extends AdProvider {

    public AdMobInterstitialProvider(AdKey config) {
        super(config);
    }

    @Override
    public AdHolder createHolder(Context ctx) {
        return new AdHolder(AdMobInterstitialProvider.this, ctx) {

            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindView(Object ad) {
                // The payload must already be an InterstitialAd, or this cast throws
                // ClassCastException.
                InterstitialAd adView = (InterstitialAd) ad;
                adView.show();
                return null;
            }
        };
    }
}
