/*
 * Renders StaticNativeAd objects from the com.kuklu.nativeads package with the same ViewBinder and
 * ViewHolder scheme as the MoPub renderer, through the generic KukluRenderer interface. createView
 * inflates the binder's layout. bindView reuses or creates the cached holder for the root view,
 * fills the text, images and privacy icon, applies extras and shows the root. viewBinder must be
 * set before either call.
 */
package com.ms.android.mobile.secure.ads.internal.mopub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuklu.common.Preconditions;
import com.kuklu.nativeads.BaseNativeAd;
import com.kuklu.nativeads.KukluRenderer;
import com.kuklu.nativeads.NativeImageHelper;
import com.kuklu.nativeads.NativeRendererHelper;
import com.kuklu.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class NativeAdRenderer
        implements KukluRenderer<StaticNativeAd> {
    /**
     * The cache is package-visible and keyed weakly by root view, so each view's children are
     * looked up by id only once while the view stays cached.
     */
    final WeakHashMap<View, ViewHolder> holderCache;
    private ViewBinder viewBinder;

    public NativeAdRenderer() {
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

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, viewGroup, false);
    }

    @Override
    public void bindView(View rootView, StaticNativeAd staticNativeAd) {
        ViewHolder viewHolder = holderCache.get(rootView);
        // A view seen here for the first time gets its holder built and cached; if building hits a
        // ClassCastException, the shared EMPTY holder is cached instead.
        if (viewHolder == null) {
            viewHolder = ViewHolder.create(rootView, viewBinder);
            holderCache.put(rootView, viewHolder);
        }
        bindHolder(viewHolder, staticNativeAd);
        NativeRendererHelper.updateExtras(viewHolder.rootView, viewBinder.extras, staticNativeAd.getExtras());
        setHolderVisibility(viewHolder, View.VISIBLE);
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public boolean supports(BaseNativeAd baseNativeAd) {
        Preconditions.checkNotNull(baseNativeAd);
        return baseNativeAd instanceof StaticNativeAd;
    }
}
