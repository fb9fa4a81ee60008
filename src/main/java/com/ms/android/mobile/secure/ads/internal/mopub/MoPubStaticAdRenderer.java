/*
 * Renders MoPub static native ads into a layout described by a ViewBinder. createAdView inflates
 * the binder's layout. renderStaticAd finds or builds the ViewHolder for that root view, fills the
 * title, text, call to action, images and privacy icon, applies extras and makes the root visible.
 * setViewBinder must run before either call, since both read viewBinder.
 */
package com.ms.android.mobile.secure.ads.internal.mopub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.Preconditions;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class MoPubStaticAdRenderer
        implements MoPubAdRenderer {
    /**
     * Weak keys let a cached holder go once its root view is no longer referenced elsewhere, so
     * recycled views reuse their lookups without keeping dead views alive.
     */
    private final WeakHashMap<View, ViewHolder> holderCache;
    private ViewBinder viewBinder;

    public MoPubStaticAdRenderer() {
        holderCache = new WeakHashMap<View, ViewHolder>();
    }

    private void bindHolder(ViewHolder viewHolder, StaticNativeAd staticNativeAd) {
        NativeRendererHelper.addTextView(viewHolder.titleView, staticNativeAd.getTitle());
        NativeRendererHelper.addTextView(viewHolder.textView, staticNativeAd.getText());
        NativeRendererHelper.addTextView(viewHolder.callToActionView, staticNativeAd.getCallToAction());
        NativeImageHelper.loadImageView(staticNativeAd.getMainImageUrl(), viewHolder.mainImageView);
        NativeImageHelper.loadImageView(staticNativeAd.getIconImageUrl(), viewHolder.iconImageView);
        NativeRendererHelper.addPrivacyInformationIcon(viewHolder.privacyIconView, staticNativeAd.getPrivacyInformationIconImageUrl(), staticNativeAd.getPrivacyInformationIconClickThroughUrl());
    }

    private void setHolderVisibility(ViewHolder viewHolder, int i) {
        if (viewHolder.rootView != null) {
            viewHolder.rootView.setVisibility(i);
        }
    }

    public View createAdView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, viewGroup, false);
    }

    public void renderStaticAd(View rootView, StaticNativeAd staticNativeAd) {
        ViewHolder viewHolder = holderCache.get(rootView);
        // On a ClassCastException, ViewHolder.create returns the shared EMPTY holder, which is
        // then cached for this view; its null root makes setHolderVisibility do nothing.
        if (viewHolder == null) {
            viewHolder = ViewHolder.create(rootView, viewBinder);
            holderCache.put(rootView, viewHolder);
        }
        bindHolder(viewHolder, staticNativeAd);
        NativeRendererHelper.updateExtras(viewHolder.rootView, viewBinder.extras, staticNativeAd.getExtras());
        setHolderVisibility(viewHolder, View.VISIBLE);
    }

    /**
     * Callers are expected to check supports first, because a non-static ad fails the cast.
     */
    public void renderAdView(View rootView, BaseNativeAd baseNativeAd) {
        renderStaticAd(rootView, (StaticNativeAd) baseNativeAd);
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof StaticNativeAd;
    }
}
