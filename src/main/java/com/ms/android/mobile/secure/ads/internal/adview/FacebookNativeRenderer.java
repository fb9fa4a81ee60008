/*
 * Fills a fixed Facebook native ad layout with one NativeAd and registers it for clicks.
 * createView inflates the shared frame, inflates the Facebook layout into its ad_container and
 * keeps references to the icon, title, body, media and button views. bindView needs those
 * references: it writes the ad's text and images into them, sizes the media view from the cover
 * image, adds an AdChoices badge once, picks the clickable area from a stored preference, then
 * reports the display and the show. The call-to-action button's tag serves as a bound-once flag
 * between calls.
 */
package com.ms.android.mobile.secure.ads.internal.adview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.log.AdUtils;
import com.ms.android.mobile.secure.ads.internal.base.AdHolder;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;

import java.util.ArrayList;

public class FacebookNativeRenderer extends AdHolder {

    public FacebookNativeRenderer(AdProvider provider, Context context) {
        super(provider, context);
    }

    FrameLayout adContainer;
    View rootView;

    MediaView mediaView;
    Button ctaButton;
    FrameLayout imageLayout;
    TextView titleView;
    TextView bodyView;
    ImageView iconView;
    AdChoicesView adChoicesView;


    @Override
    public View createView(ViewGroup parent) {
        Context parentContext = parent == null ? null : parent.getContext();
        // When the parent's context is an Activity it replaces the stored context. Every later use
        // of context in this holder then uses that Activity, including inflation, the window
        // manager lookup, dpToPx and the AdChoicesView.
        if (parentContext != null && parentContext instanceof Activity) this.context = parentContext;
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parent, false);
        FrameLayout adContainer = rootView.findViewById(R.id.ad_container);
        {
            // With attachToRoot true, inflate returns the root it attached to, not the inflated
            // Facebook layout. So this field is the same ad_container FrameLayout from ad_layout,
            // and the lookups below search the Facebook views inside it.
            this.adContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.facebook_native_ads_main_charge, adContainer, true);
            this.iconView = this.adContainer.findViewById(R.id.nativeAdIcon);
            this.titleView = this.adContainer.findViewById(R.id.nativeAdTitle);
            this.bodyView = this.adContainer.findViewById(R.id.nativeAdBody);
            this.mediaView = this.adContainer.findViewById(R.id.nativeAdMedia);
            this.ctaButton = this.adContainer.findViewById(R.id.nativeAdCallToAction);
            this.imageLayout = this.adContainer.findViewById(R.id.layout_fb_image);
        }

        return rootView;
    }

    @Override
    public View bindView(Object ad) {
        NativeAd fbAd = (NativeAd) ad;

        // The button's tag marks a view that has already been bound to an ad
        if (this.ctaButton.getTag() != null) return rootView;


        // Once the tag is set, the guard above makes any later bindView return the existing view
        // without binding the new ad, registering clicks or reporting another show.
        this.ctaButton.setTag(ad);
        this.ctaButton.setText(fbAd.getAdCallToAction());
        this.ctaButton.setVisibility(View.VISIBLE);
        this.titleView.setText(fbAd.getAdTitle());
        bodyView.setText(fbAd.getAdBody());
        // An empty or null body hides its view so it takes no space, and a non-empty one makes it
        // visible again.
        if (TextUtils.isEmpty(fbAd.getAdBody())) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
        }
        NativeAd.downloadAndDisplayImage(fbAd.getAdIcon(), iconView);
        NativeAd.Image coverImage = fbAd.getAdCoverImage();
        int imageWidth = coverImage.getWidth();
        int imageHeight = coverImage.getHeight();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        // Media width is the screen width less 16dp, and the height keeps the cover image's aspect
        // ratio, capped at a third of the screen height. Example: width 1080 with 16dp as 48px
        // gives w 1032. A 1200x628 image then gives h 540. On a 1920-high screen the cap is 640,
        // so 540 stays.
        int w = displaymetrics.widthPixels - AdUtils.dpToPx(context, 16);
        // The division is done in double, so a cover width of 0 with a nonzero height gives
        // infinity, which casts to Integer.MAX_VALUE and is then cut to the third-of-height cap.
        int h = (int) ((double) w / imageWidth * imageHeight);
        h = Math.min(h, displaymetrics.heightPixels / 3);
        mediaView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        mediaView.setNativeAd(fbAd);

        // The badge is built with the first bound ad and added only once, as a 24dp square at the
        // end edge of the container.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, fbAd, true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AdUtils.dpToPx(context, 24), AdUtils.dpToPx(context, 24));
            layoutParams.gravity = Gravity.END;
            adContainer.addView(adChoicesView, layoutParams);
        }
        // 1: whole container clickable, 2: button and media, 3: button only
        int clickZone = AdPreferences.getAdClickZone(context, provider.getType());
        ArrayList<View> clickableViews = new ArrayList<>();
        if (clickZone == 1) {
            fbAd.registerViewForInteraction(adContainer);
        } else if (clickZone == 2) {
            clickableViews.add(ctaButton);
            clickableViews.add(mediaView);
            fbAd.registerViewForInteraction(adContainer, clickableViews);
        } else if (clickZone == 3) {
            clickableViews.add(ctaButton);
            fbAd.registerViewForInteraction(adContainer, clickableViews);
        } else {
            fbAd.registerViewForInteraction(adContainer);
        }

        AdReporter.reportReplaceContext(FacebookNativeRenderer.class, "createHolder", provider.getType());
        // The display count is logged with a flag that is true only when the provider is not in
        // no-delay mode.
        AdReporter.logDuplicate("fb_total_display_count",
                !provider.isNoDelay());
        AdManager.handleShow(provider);
        return rootView;
    }
}
