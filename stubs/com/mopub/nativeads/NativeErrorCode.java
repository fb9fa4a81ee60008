// Stand-in for the MoPub SDK (com.mopub.nativeads.NativeErrorCode).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL;

    /** Test hook: when set, the next MoPubNative request fails with this code and clears it. */
    public static NativeErrorCode nextError;
}
