// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd): has no screen, so show() reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {}

    /**
     * The id is ignored; the real class throws from loadAd when none was set.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { AdRequest.answer(listener); }

    public void show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onAdOpened(); }
        });
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onAdClosed(); }
        });
    }
}
