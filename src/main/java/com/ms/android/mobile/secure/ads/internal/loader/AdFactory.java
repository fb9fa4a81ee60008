package com.ms.android.mobile.secure.ads.internal.loader;

import com.google.android.gms.ads.AdSize;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.loader.networks.AdMobBannerLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.AdMobInterstitialLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.AdMobNativeExpressLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.AppLovinLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.FacebookBannerLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.FacebookInterstitialLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.FacebookNativeLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.KukluNativeLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.MoPubInterstitialLoader;
import com.ms.android.mobile.secure.ads.internal.loader.networks.MoPubNativeLoader;

/**
 * Maps an AdKey to a network loader, first by style and then by partner. Any pair not listed gives
 * null, which callers must handle.
 */
public class AdFactory {

    /**
     * Styles other than 1 to 4 fall through and return null.
     */
    public static AdConfig create(AdKey key) {
        AdConfig ad = null;
        switch (key.getStyle()) {
            case 1:
                ad = createTypeOneAd(key);
                break;
            case 2:
                ad = createBannerAd(key);
                break;
            case 3:
                ad = createNativeAd(key);
                break;
            case 4:
                ad = createInterstitialAd(key);
                break;

        }
        return ad;
    }

    /**
     * Style 3 builds native loaders. Partners 2, 8 and 12 share the Facebook loader. Partner 11
     * has no entry here, so it gives null.
     */
    private static AdConfig createNativeAd(AdKey key) {
        AdConfig ad = null;
        switch (key.getPartner()) {
            case 1:
                ad = new KukluNativeLoader(key);
                break;
            case 8:
            case 12:
            case 2:
                ad = new FacebookNativeLoader(key);
                break;
            case 9:
            case 3:
                ad = new AdMobNativeExpressLoader(key);
                break;
            case 4:
                ad = new AppLovinLoader(key);
                break;
            case 14:
                ad = new MoPubNativeLoader(key);
                break;


        }
        return ad;
    }


    /**
     * Style 4 builds interstitial loaders. Partner 11 maps to AdMob here, unlike style 3, and
     * partner 1 reuses the native Kuklu loader.
     */
    private static AdConfig createInterstitialAd(AdKey key) {
        AdConfig ad = null;
        switch (key.getPartner()) {
            case 1:
                ad = new KukluNativeLoader(key);
                break;
            case 12:
            case 2:
            case 8:
                ad = new FacebookInterstitialLoader(key);
                break;
            case 11:
            case 3:
            case 9:
                ad = new AdMobInterstitialLoader(key);
                break;
            case 4:
                ad = new AppLovinLoader(key);
                break;
            case 14:
                ad = new MoPubInterstitialLoader(key);
                break;

        }
        return ad;
    }

    /**
     * Only partners 11 and 13 give a loader here, always with an explicit AdSize.BANNER; every
     * other partner returns null.
     */
    private static AdConfig createBannerAd(AdKey key) {
        AdConfig ad = null;
        switch (key.getPartner()) {
            case 11:
            case 13:
                ad = new AdMobBannerLoader(key, AdSize.BANNER);
                break;
        }
        return ad;
    }

    /**
     * Partners 3, 9, 11 and 13 give AdMob and 2, 8 and 12 give Facebook, using the one-argument
     * constructor. Partners 1, 4 and 14 return null for this style.
     */
    private static AdConfig createTypeOneAd(AdKey key) {
        AdConfig ad = null;
        switch (key.getPartner()) {
            case 11:
            case 13:
            case 9:
            case 3:
                ad = new AdMobBannerLoader(key);
                break;
            case 12:
            case 2:
            case 8:
                ad = new FacebookBannerLoader(key);
                break;
        }
        return ad;
    }
}
