/*
 * Holds the layout id and the view ids a renderer needs to find an ad's title, text, call to
 * action, images and privacy icon, built through the nested Builder.
 */
package com.ms.android.mobile.secure.ads.internal.mopub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ViewBinder {
    final int callToActionId;
    final Map<String, Integer> extras;
    final int iconImageId;
    final int layoutId;
    final int mainImageId;
    final int privacyIconId;
    final int textId;
    final int titleId;

    /**
     * The extras map is taken by reference from the builder, not copied.
     */
    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        privacyIconId = builder.privacyIconId;
        extras = builder.extras;
    }

    /**
     * Any id that is not set keeps the int default 0; privacyIconId and extras have no setters
     * here, so they stay 0 and an empty map.
     */
    static public final class Builder {
        private final int layoutId;
        private int callToActionId;
        private Map<String, Integer> extras;
        private int iconImageId;
        private int mainImageId;
        private int privacyIconId;
        private int textId;
        private int titleId;

        public Builder(int layoutId) {
            extras = Collections.emptyMap();
            this.layoutId = layoutId;
            this.extras = new HashMap<String, Integer>();
        }

        /**
         * Each build returns a new ViewBinder, but all of them share this builder's extras map.
         */
        public final ViewBinder build() {
            return new ViewBinder(this);
        }

        public final Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public final Builder setIconImageId(int iconImageId) {
            this.iconImageId = iconImageId;
            return this;
        }

        public final Builder setMainImageId(int mainImageId) {
            this.mainImageId = mainImageId;
            return this;
        }

        public final Builder setTextId(int textId) {
            this.textId = textId;
            return this;
        }

        public final Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }
    }
}
