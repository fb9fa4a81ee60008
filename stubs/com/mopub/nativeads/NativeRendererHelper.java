// Stand-in for the MoPub SDK (com.mopub.nativeads.NativeRendererHelper): fills the renderer's views; null views are skipped.
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public class NativeRendererHelper {
    public static void addTextView(TextView textView, String text) {
        if (textView != null) textView.setText(text);
    }

    public static void addPrivacyInformationIcon(ImageView iconView, String iconUrl, final String clickThroughUrl) {
        if (iconView == null) return;
        NativeImageHelper.loadImageView(iconUrl, iconView);
        if (clickThroughUrl != null) iconView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        iconView.setVisibility(View.VISIBLE);
    }

    /** Puts each extra into the view its id names: text into a TextView, an image url into an ImageView. */
    public static void updateExtras(View rootView, Map<String, Integer> viewIds, Map<String, Object> extras) {
        if (rootView == null) return;
        for (Map.Entry<String, Integer> e : viewIds.entrySet()) {
            View view = rootView.findViewById(e.getValue());
            Object value = extras.get(e.getKey());
            if (view instanceof ImageView) NativeImageHelper.loadImageView((String) value, (ImageView) view);
            else if (view instanceof TextView && value instanceof String) ((TextView) view).setText((String) value);
        }
    }
}
