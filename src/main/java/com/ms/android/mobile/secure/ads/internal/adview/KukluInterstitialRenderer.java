/*
 * Shows a Kuklu native ad as an interstitial. createView inflates the interstitial layout,
 * registers this holder with InterstitialActivity and starts it, then wraps the layout in a popup
 * window that the close button dismisses. bindView renders the ad into the layout's ad_container
 * through a fixed view binder. Unlike the native holders, the show is reported to AdManager from
 * getView rather than from bindView, so each getView call reports one show.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.kuklu.nativeads.KukluRenderer;
import com.kuklu.nativeads.KukluNativeAd;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.log.AdUtils;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.base.SingleViewAdHolder;
import com.ms.android.mobile.secure.ads.internal.act.InterstitialActivity;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.mopub.NativeAdRenderer;
import com.ms.android.mobile.secure.ads.internal.mopub.ViewBinder;

public class KukluInterstitialRenderer extends SingleViewAdHolder {

    public KukluInterstitialRenderer(AdProvider provider, Context context) {
        super(provider, context);
    }

    private FrameLayout adContainer;
    private View rootView;
    private ViewBinder viewBinder;
    private PopupWindow popupWindow;


    @Override
    public View getView() {
        // A show is counted on every call, even if the same view is fetched again.
        AdManager.handleShow(provider);
        return rootView;
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_interstitial, parent, false);
        InterstitialActivity.setAdSource(this);
        InterstitialActivity.start(context);


        adContainer = rootView.findViewById(R.id.ad_container);


        popupWindow = AdUtils.createPopupWindow(rootView, context);


        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the field when clicked, so it dismisses whichever popup the
                // latest createView stored.
                popupWindow.dismiss();
            }
        });
        return rootView;
    }

    @Override
    public View bindView(Object ad) {
        KukluNativeAd nativeAd = (KukluNativeAd) ad;
        // Impressions are ignored, and each click is reported to AdManager for this holder's
        // provider.
        nativeAd.setAdListener(new KukluNativeAd.KukluNativeAdListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                AdManager.handleClick(provider);
            }
        });
        KukluRenderer renderer = nativeAd.getRenderer();
        // Only a NativeAdRenderer is given the interstitial binder; any other renderer lays out
        // the ad its own way.
        if (renderer instanceof NativeAdRenderer) {
            ((NativeAdRenderer) renderer).setViewBinder(getViewBinder());
        }
        View view = (nativeAd.createAdView(context, adContainer));
        nativeAd.prepareView(view);

        nativeAd.renderAdView(view);
        // Old children are removed first so the container holds exactly one ad view after each
        // bind.
        adContainer.removeAllViews();
        adContainer.addView(view);

        return rootView;
    }


    public ViewBinder getViewBinder() {
        // Built on first use and reused for every later bind, always with the interstitial layout
        // and the same five view ids.
        if (viewBinder == null) {
            viewBinder = new ViewBinder.Builder(R.layout.kuklu_interstitial_ads)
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
