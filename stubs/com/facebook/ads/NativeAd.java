// Stand-in for Facebook Audience Network (com.facebook.ads.NativeAd): a plain ad titled with its placement id, with blank images.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private final Image icon = new Image(128, 128), cover = new Image(1200, 627);
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() { AdError.answer(this, listener); }

    /**
     * Returns the placement id, where the real SDK gives the title of the ad it fetched.
     */
    public String getAdTitle() { return placementId; }

    public String getAdSubtitle() { return "Sponsored"; }

    public String getAdBody() { return "A plain native ad."; }

    public String getAdCallToAction() { return "Learn More"; }

    public Image getAdIcon() { return icon; }

    public Image getAdCoverImage() { return cover; }

    /** Shows a blank image of the image's size. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image == null || view == null) return;
        // Draws a light gray block of the image's size instead of downloading the image as the
        // real SDK does.
        GradientDrawable blank = new GradientDrawable();
        blank.setColor(Color.LTGRAY);
        blank.setSize(image.width, image.height);
        view.setImageDrawable(blank);
    }

    /** The view and all views inside it report clicks. */
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, addAll(view, new ArrayList<View>()));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onAdClicked(NativeAd.this); }
        };
        for (View v : clickableViews) v.setOnClickListener(click);
    }

    private static List<View> addAll(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) addAll(((ViewGroup) view).getChildAt(i), views);
        return views;
    }

    public static class Image {
        private final int width, height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }
}
