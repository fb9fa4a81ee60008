// Stand-in for the MoPub SDK (com.mopub.mobileads.MoPubErrorCode).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL;

    /** Test hook: when set, the next MoPubInterstitial load fails with this code and clears it. */
    public static MoPubErrorCode nextError;
}
