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
     * The holder is chosen from the key's slot, not from the type: slot 4 gets the interstitial
     * holder and every other slot the native one.
     */
    @Override
    protected AdHolder createHolder(Context ctx) {
        if (config.getSlot() == 4) {
            return new AppLovinInterstitialHolder(this, ctx);
        }
        return new AppLovinNativeHolder(this, ctx);
    }
}
