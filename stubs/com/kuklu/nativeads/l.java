// Stand-in for the Kuklu ad SDK's native request (obfuscated name kept: l, its listener l.a): answers with a plain
// KukluNativeAd for the placement.
package com.kuklu.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class l {
    /** a(NativeErrorCode): the request failed; a(KukluNativeAd): an ad loaded. */
    public interface a {
        void a(NativeErrorCode errorCode);

        void a(KukluNativeAd nativeAd);
    }

    private final Context context;
    private final String placementId;
    private final a listener;
    private KukluRenderer renderer;

    public l(Context context, String placementId, a listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Registers the renderer the loaded ad hands its views to. */
    public void a(KukluRenderer renderer) { this.renderer = renderer; }

    /** Makes the request. */
    public void b() {
        final NativeErrorCode error = NativeErrorCode.nextError;
        NativeErrorCode.nextError = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (error != null) listener.a(error);
                else listener.a(new KukluNativeAd(context, new StaticNativeAd(placementId), renderer));
            }
        });
    }
}
