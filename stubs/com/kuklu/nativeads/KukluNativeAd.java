// Stand-in for the Kuklu ad SDK's loaded native ad (obfuscated there as com.kuklu.nativeads.m): hands view making to the
// registered renderer and reports clicks.
package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KukluNativeAd {
    public interface KukluNativeAdListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd ad;
    private final KukluRenderer renderer;
    private KukluNativeAdListener listener;

    public KukluNativeAd(Context context, BaseNativeAd ad, KukluRenderer renderer) {
        this.ad = ad;
        this.renderer = renderer;
    }

    public void setAdListener(KukluNativeAdListener listener) { this.listener = listener; }

    public KukluRenderer getRenderer() { return renderer; }

    public View createAdView(Context context, ViewGroup parent) { return renderer.createView(context, parent); }

    /** The view and all views inside it report clicks. */
    public void prepareView(View view) {
        setClickListener(view, new View.OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onClick(v); }
        });
    }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) { renderer.bindView(view, ad); }

    private static void setClickListener(View view, View.OnClickListener click) {
        view.setOnClickListener(click);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setClickListener(((ViewGroup) view).getChildAt(i), click);
    }
}
