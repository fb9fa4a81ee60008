/*
 * Shows an AdMob NativeExpressAdView inside the shared ad_layout frame. createView inflates the
 * frame and keeps its ad_container. bindView must be called after it: it moves the ad view into
 * that container and reports the show to AdManager.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;

public class AdMobNativeRenderer extends AdHolder {

    public AdMobNativeRenderer(AdProvider provider, Context context) {
        super(provider, context);
    }

    View rootView;
    FrameLayout adContainer;

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        adContainer = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindView(Object ad) {
        NativeExpressAdView view = (NativeExpressAdView) ad;
        // A View can have only one parent, so an ad view still attached elsewhere is detached
        // first. The old parent is cast to FrameLayout, so any other parent type throws
        // ClassCastException, and removeAllViews clears every child of that parent, not just the
        // ad.
        ViewParent parent = view.getParent();
        if (parent != null) {
            FrameLayout frameLayout = (FrameLayout) parent;
            frameLayout.removeAllViews();
        }
        // Clearing the container first leaves exactly one ad view in it after each bind.
        adContainer.removeAllViews();
        adContainer.addView(view);
        AdManager.handleShow(provider);
        return rootView;
    }
}
