/*
 * Caches the child views of one ad layout, each looked up once by the ids in a ViewBinder.
 */
package com.ms.android.mobile.secure.ads.internal.mopub;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    /**
     * This shared holder has every field null and is returned when a lookup finds a view of the
     * wrong type.
     */
    static final ViewHolder EMPTY = new ViewHolder();
    View rootView;
    TextView titleView;
    TextView textView;
    TextView callToActionView;
    ImageView mainImageView;
    ImageView iconImageView;
    ImageView privacyIconView;

    private ViewHolder() {
    }

    static ViewHolder create(View rootView, ViewBinder viewBinder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.rootView = rootView;
        // Any id that resolves to a view of the wrong class throws ClassCastException, which
        // discards the partly filled holder. An id with no matching view just leaves its field
        // null.
        try {
            viewHolder.titleView = ((TextView) rootView.findViewById(viewBinder.titleId));
            viewHolder.textView = ((TextView) rootView.findViewById(viewBinder.textId));
            viewHolder.callToActionView = ((TextView) rootView.findViewById(viewBinder.callToActionId));
            viewHolder.mainImageView = ((ImageView) rootView.findViewById(viewBinder.mainImageId));
            viewHolder.iconImageView = ((ImageView) rootView.findViewById(viewBinder.iconImageId));
            viewHolder.privacyIconView = ((ImageView) rootView.findViewById(viewBinder.privacyIconId));

            return viewHolder;
        } catch (ClassCastException exception) {
        }
        return EMPTY;
    }
}
