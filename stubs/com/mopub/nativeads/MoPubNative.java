// Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubNative): answers a request with a plain StaticNativeAd for the ad unit.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) { this.renderer = renderer; }

    public void makeRequest() {
        final NativeErrorCode error = NativeErrorCode.nextError;
        NativeErrorCode.nextError = null;
        // Makes no network call: the reply comes only from nextError, posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (error != null) listener.onNativeFail(error);
                else listener.onNativeLoad(new NativeAd(context, new StaticNativeAd(adUnitId), renderer));
            }
        });
    }
}
