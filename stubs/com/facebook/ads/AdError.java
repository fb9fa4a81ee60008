// Stand-in for Facebook Audience Network (com.facebook.ads.AdError); also answers the stand-in's loads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    /** Test hook: when set, the next load of any Facebook stand-in ad answers this error (e.g. new AdError(1002, "...")) and clears it. */
    public static AdError nextError;
    private final int code;

    public AdError(int code, String message) { this.code = code; }

    public int getErrorCode() { return code; }

    /** Answers a load later on the main looper: loaded, or the error a test asked for. */
    static void answer(final Ad ad, final AdListener listener) {
        final AdError error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (error != null) listener.onError(ad, error);
                else listener.onAdLoaded(ad);
            }
        });
    }
}
