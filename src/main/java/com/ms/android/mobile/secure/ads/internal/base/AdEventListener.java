/*
 * Callbacks that AdConfig.load uses to report that a config is ready, and whether each provider's
 * load succeeded or failed.
 */
package com.ms.android.mobile.secure.ads.internal.base;

public interface AdEventListener {
    void onConfigReady(AdConfig config);

    void onAdLoaded(AdConfig config, AdProvider provider);

    void onAdFailed(AdConfig config, AdProvider provider, String message);
}
