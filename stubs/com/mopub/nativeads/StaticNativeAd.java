// Stand-in for the MoPub SDK (com.mopub.nativeads.StaticNativeAd): a plain ad titled with its ad unit id, with blank images.
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class StaticNativeAd extends BaseNativeAd {
    private final String title;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public StaticNativeAd(String title) { this.title = title; }

    public String getTitle() { return title; }

    public String getText() { return "A plain native ad."; }

    public String getCallToAction() { return "Learn More"; }

    public String getMainImageUrl() { return "blank://1200x627"; }

    public String getIconImageUrl() { return "blank://128x128"; }

    public String getPrivacyInformationIconImageUrl() { return "blank://40x40"; }

    /** The stand-in ad has no privacy page. */
    public String getPrivacyInformationIconClickThroughUrl() { return null; }

    public Map<String, Object> getExtras() { return extras; }
}
