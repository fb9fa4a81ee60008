// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd): has no screen, so show() reports shown then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are ignored in this stub, unlike the SDK, which uses the id to
     * request the ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void loadAd() { AdError.answer(this, listener); }

    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onInterstitialDisplayed(InterstitialAd.this); }
        });
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this); }
        });
        // Always true here, even with no loaded ad, unlike the SDK, which returns false when
        // nothing was loaded.
        return true;
    }
}
