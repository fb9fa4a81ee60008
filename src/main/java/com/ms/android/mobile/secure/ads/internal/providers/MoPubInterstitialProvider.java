/*
 * Shows a MoPub interstitial. The holder builds no view; bindView calls show on the payload and
 * returns null. isExpired is not overridden, so the base rule applies and it never expires.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubInterstitial;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

public class MoPubInterstitialProvider extends AdProvider {

    public MoPubInterstitialProvider(AdKey config) {
        super(config);
    }

    @Override
    protected AdHolder createHolder(Context ctx) {
        return new AdHolder(MoPubInterstitialProvider.this, ctx) {

            @Override
            public View createView(ViewGroup container) {
                return null;
            }

            @Override
            public View bindView(Object ad) {
                // The payload must already be a MoPubInterstitial, or this cast throws.
                MoPubInterstitial interstitial = (MoPubInterstitial) ad;
                interstitial.show();
                return null;
            }
        };
    }
}
