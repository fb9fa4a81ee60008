package com.ms.android.mobile.secure.ads.external.config;

import com.ms.android.mobile.secure.ads.internal.db.GgclBean;

import java.util.ArrayList;

/**
 * Built-in waterfall for positions the remote config has not set: one adx (partner 11) key, an
 * interstitial (style 4) for the positions AdUnitIdProvider gives interstitial ids, else a banner
 * (style 1). A position adx has no id for gets an empty list.
 */
public class LocalAdLoader {
    private static final int PARTNER_ADX = 11;
    private static final int STYLE_BANNER = 1;
    private static final int STYLE_INTERSTITIAL = 4;
    private static final int[] INTERSTITIAL_POSITIONS = {10, 11, 12, 13, 24, 25, 26, 27, 34, 36, 38, 40, 2003};

    public static ArrayList<GgclBean> loadLocalList(int position) {
        ArrayList<GgclBean> list = new ArrayList<GgclBean>();
        GgclBean bean = new GgclBean(position, PARTNER_ADX, STYLE_BANNER);
        for (int p : INTERSTITIAL_POSITIONS) {
            if (p == position) {
                bean.style = STYLE_INTERSTITIAL;
            }
        }
        if (AdUnitIdProvider.getAdUnitId(bean) != null) {
            list.add(bean);
        }
        return list;
    }
}
