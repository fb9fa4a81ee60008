package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;

import com.ms.android.mobile.secure.ads.internal.adview.KukluInterstitialRenderer;
import com.ms.android.mobile.secure.ads.internal.adview.KukluNativeRenderer;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

public class ChoiceAdProvider extends AdProvider {

    public ChoiceAdProvider(AdKey config) {
        super(config);
    }

    /**
     * The holder is chosen from the key's slot, and the type is ignored: slot 4 gets the
     * interstitial renderer and every other slot the native renderer.
     */
    @Override
    public AdHolder createHolder(Context ctx) {
        if (config.getSlot() == 4) {
            return new KukluInterstitialRenderer(ChoiceAdProvider.this, ctx);
        }
        return new KukluNativeRenderer(ChoiceAdProvider.this, ctx);
    }
}
