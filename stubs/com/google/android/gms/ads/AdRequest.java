// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest); also answers the stand-in's loads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** Test hook: when set, the next AdMob stand-in load fails with this error code (e.g. 3, no fill) and clears it. */
    public static Integer nextError;

    private AdRequest() {}

    /** Answers a load later on the main looper: loaded, or the error a test asked for. */
    static void answer(final AdListener listener) {
        final Integer error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (error != null) listener.onAdFailedToLoad(error);
                else listener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
