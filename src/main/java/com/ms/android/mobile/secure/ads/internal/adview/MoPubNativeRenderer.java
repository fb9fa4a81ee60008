/*
 * Shows a MoPub native ad inside the shared ad_layout frame. createView inflates the frame and
 * keeps its ad_container. bindView depends on that container: it sends clicks to AdManager, gives
 * a MoPubStaticAdRenderer the binder from getViewBinder, creates, prepares and renders the ad
 * view, places it in the container and reports one show per bind.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.config.AdPositionWhitelist;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.mopub.MoPubStaticAdRenderer;
import com.ms.android.mobile.secure.ads.internal.mopub.ViewBinder;

public class MoPubNativeRenderer extends AdHolder {

    public MoPubNativeRenderer(AdProvider provider, Context context) {
        super(provider, context);
    }

    private FrameLayout adContainer;
    private View rootView;
    private ViewBinder viewBinder;

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        adContainer = rootView.findViewById(R.id.ad_container);
        return rootView;
    }

    @Override
    public View bindView(Object ad) {
        NativeAd nativeAd = (NativeAd) ad;
        // Impression callbacks do nothing because the show is counted at the end of bindView.
        // Clicks are reported to AdManager under this holder's provider.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                AdManager.handleClick(provider);
            }
        });
        MoPubAdRenderer renderer = nativeAd.getMoPubAdRenderer();
        // Only a MoPubStaticAdRenderer receives the custom binder; any other MoPub renderer lays
        // out the ad with its own settings.
        if(renderer instanceof MoPubStaticAdRenderer){
            ((MoPubStaticAdRenderer)renderer).setViewBinder(getViewBinder());
        }
        View view = (nativeAd.createAdView(context, adContainer));
        // The ad view is prepared before it is rendered and added, using the container as its
        // parent for layout parameters.
        nativeAd.prepare(view);

        nativeAd.renderAdView(view);
        // Removing old children first means a rebound holder shows only the newest ad.
        adContainer.removeAllViews();
        adContainer.addView(view);
        AdManager.handleShow(provider);

        return rootView;
    }


    public ViewBinder getViewBinder() {
        // After the first call the stored binder is returned, so the layout choice is fixed for
        // the life of this holder.
        if (viewBinder != null) return viewBinder;
        // Ad-position provider types use the no-image layout and all others use the full layout.
        // Both bind the same five view ids.
        if (AdPositionWhitelist.isAdPosition(provider.getType())) {
            viewBinder = new ViewBinder.Builder(R.layout.kuklu_native_ads_no_image)
                    .setTitleId(R.id.tv_ad_title)
                    .setTextId(R.id.tv_ad_desc)
                    .setMainImageId(R.id.iv_big_image)
                    .setIconImageId(R.id.iv_little_image)
                    .setCallToActionId(R.id.btn_ad_download)
                    .build();
        } else {
            viewBinder = new ViewBinder.Builder(R.layout.kuklu_native_ads)
                    .setTitleId(R.id.tv_ad_title)
                    .setTextId(R.id.tv_ad_desc)
                    .setMainImageId(R.id.iv_big_image)
                    .setIconImageId(R.id.iv_little_image)
                    .setCallToActionId(R.id.btn_ad_download)
                    .build();
        }
        return viewBinder;
    }

}
