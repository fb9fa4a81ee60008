/*
 * Picks an Audience Network holder from the type that createHolderOfType sets. Loaded ads expire
 * after the remote cache time, as in the other Facebook providers.
 */
package com.ms.android.mobile.secure.ads.internal.providers;

import android.content.Context;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.adview.FacebookInterstitialHolder;
import com.ms.android.mobile.secure.ads.internal.adview.FacebookNativeHolder;
import com.ms.android.mobile.secure.ads.internal.adview.FacebookNativeRenderer;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class TypedAdProvider extends AdProvider {

    public TypedAdProvider(AdKey config) {
        super(config);
    }

    @Override
    public AdHolder createHolder(Context ctx) {
        // Type 10 gets the interstitial holder and type 1 the native renderer. Every other type,
        // such as 0, falls through to the native holder.
        if (type == 10) {
            return new FacebookInterstitialHolder(this, ctx);
        }
        if (type == 1) {
            return new FacebookNativeRenderer(this, ctx);
        }

        return new FacebookNativeHolder(this, ctx);
    }

    @Override
    public boolean isExpired() {
        boolean expired = false;
        // A default lastLoadTime of 0 keeps the ad valid. Otherwise it expires once the elapsed
        // milliseconds exceed the cache seconds times 1000.
        if (lastLoadTime != 0) {
            int cacheTime = AdPreferences.getRemoteFbAdCacheTime(MobileSecurityApplication.getAppContext());
            expired = System.currentTimeMillis() - lastLoadTime > cacheTime * 1000;
        }
        return expired;
    }
}
