// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubInterstitial): has no screen, so show() reports shown then dismissed.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;

    /**
     * The ad unit id is ignored.
     */
    public MoPubInterstitial(Context context, String adUnitId) {}

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void load() {
        final MoPubErrorCode error = MoPubErrorCode.nextError;
        MoPubErrorCode.nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (error != null) listener.onInterstitialFailed(MoPubInterstitial.this, error);
                else listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean show() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onInterstitialShown(MoPubInterstitial.this); }
        });
        handler.post(new Runnable() {
            @Override public void run() { if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this); }
        });
        // Returns true even when no ad loaded; the real show() returns false unless an ad is
        // ready.
        return true;
    }
}
