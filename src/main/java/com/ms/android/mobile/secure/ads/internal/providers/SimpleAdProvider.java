package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;

import com.ms.android.mobile.secure.ads.internal.adview.MoPubNativeRenderer;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

public class SimpleAdProvider extends AdProvider {

    public SimpleAdProvider(AdKey config) {
        super(config);
    }

    /**
     * Always the same renderer, whatever the type or style. isExpired is not overridden, so it
     * never expires.
     */
    @Override
    protected AdHolder createHolder(Context ctx) {
        return new MoPubNativeRenderer(SimpleAdProvider.this, ctx);
    }
}
