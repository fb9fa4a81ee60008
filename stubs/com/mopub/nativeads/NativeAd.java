// Stand-in for the MoPub SDK (com.mopub.nativeads.NativeAd): hands view making to the registered renderer and reports clicks.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd ad;
    private final MoPubAdRenderer renderer;
    private MoPubNativeEventListener listener;

    public NativeAd(Context context, BaseNativeAd ad, MoPubAdRenderer renderer) {
        this.ad = ad;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) { this.listener = listener; }

    public MoPubAdRenderer getMoPubAdRenderer() { return renderer; }

    public View createAdView(Context context, ViewGroup parent) { return renderer.createAdView(context, parent); }

    /** The view and all views inside it report clicks. */
    public void prepare(View view) {
        // Never fires onImpression; the real ad reports an impression once the view is shown on
        // screen.
        setClickListener(view, new View.OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onClick(v); }
        });
    }

    public void renderAdView(View view) { renderer.renderAdView(view, ad); }

    private static void setClickListener(View view, View.OnClickListener click) {
        view.setOnClickListener(click);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setClickListener(((ViewGroup) view).getChildAt(i), click);
    }
}
