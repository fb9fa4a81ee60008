package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;

import com.ms.android.mobile.secure.ads.internal.adview.AppLovinInterstitialHolder;
import com.ms.android.mobile.secure.ads.internal.adview.AppLovinNativeHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

public class PrimaryAdProvider extends AdProvider {

    public PrimaryAdProvider(AdKey config) {
        super(config);
    }


    /**
     * The holder is chosen from the key's style, not from the type: style 4 gets the interstitial
     * holder and every other style the native one.
     */
    @Override
    protected AdHolder createHolder(Context ctx) {
        if (config.getStyle() == 4) {
            return new AppLovinInterstitialHolder(this, ctx);
        }
        return new AppLovinNativeHolder(this, ctx);
    }
}
