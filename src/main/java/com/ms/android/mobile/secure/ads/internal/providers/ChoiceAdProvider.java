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
     * The holder is chosen from the key's style, and the type is ignored: style 4 gets the
     * interstitial renderer and every other style the native renderer.
     */
    @Override
    public AdHolder createHolder(Context ctx) {
        if (config.getStyle() == 4) {
            return new KukluInterstitialRenderer(ChoiceAdProvider.this, ctx);
        }
        return new KukluNativeRenderer(ChoiceAdProvider.this, ctx);
    }
}
