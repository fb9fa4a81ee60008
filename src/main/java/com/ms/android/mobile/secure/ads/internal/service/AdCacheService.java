package com.ms.android.mobile.secure.ads.internal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.ViewGroup;

import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

/**
 * The screens' entry to the ads: one AdManager for the process, built on first use, so the static
 * calls work whether or not this service runs. Starting the service only builds that manager early.
 */
public class AdCacheService extends Service {
    private static AdManager adManager;

    public static synchronized AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager(MobileSecurityApplication.appContext);
        }
        return adManager;
    }

    /**
     * Fills the pool for the position through its waterfall; the load itself is asynchronous.
     */
    public static void loadAd(int position) {
        getAdManager().prepareAds(position);
    }

    /**
     * Shows the best pooled ad in the container. With none pooled yet, the next ad loaded for the
     * position is shown there when it arrives, until releaseAd.
     */
    public static void showAdInView(final int position, final ViewGroup container) {
        if (container == null) {
            return;
        }
        AdProvider ad = getAdManager().getBestAd(position);
        if (ad != null) {
            ad.renderInto(position, container);
        } else {
            getAdManager().setLoadListener(position, new AdManager.LoadListener() {
                @Override
                public void onLoad(AdProvider ad) {
                    ad.renderInto(position, container);
                }
            });
        }
    }

    /**
     * Shows the best pooled ad as an interstitial; the listener runs when it is dismissed. Returns
     * false when nothing is pooled for the position.
     */
    public static boolean showAd(int position, Context context, AdManager.DismissListener listener) {
        AdProvider ad = getAdManager().getBestAd(position);
        if (ad == null) {
            return false;
        }
        getAdManager().setDismissListener(position, listener);
        ad.loadAd(position, context);
        return true;
    }

    /**
     * Drops every listener the screen registered for the position.
     */
    public static void releaseAd(int position) {
        AdManager manager = getAdManager();
        manager.removeLoadListener(position);
        manager.removeDismissListener(position);
        manager.removeShowListener(position);
        manager.removeRemoveListener(position);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getAdManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
