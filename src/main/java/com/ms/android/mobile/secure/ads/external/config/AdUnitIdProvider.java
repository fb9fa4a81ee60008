/*
 * Maps an ad configuration to the unit ID string for its network and screen position. getAdUnitId
 * switches on the partner code to pick one helper per network, and each helper switches on the
 * position code. Both code sets match the names AdReporter gives them; for example, partner 11 is
 * adx and position 30 is boost_anim. Any partner or position with no case returns null, so callers
 * must handle a null ID.
 */
package com.ms.android.mobile.secure.ads.external.config;

import com.ms.android.mobile.secure.ads.internal.db.GgclBean;

/**
 * 提供真实广告位ID
 *
 */
public class AdUnitIdProvider {
    /**
     * Partner 12, which AdReporter names fb3, and partner 0, named none, have no case here and
     * return null like any other unlisted code. Example: partner 11 with position 30 goes to
     * getAdxUnitId and lands in its first group.
     */
    public static String getAdUnitId(GgclBean config) {
        String adUnitId = null;
        switch (config.partner) {
            case 1:
                adUnitId = getZiyouUnitId(config);
                break;
            case 2:
                adUnitId = getFbUnitId(config);
                break;
            case 3:
                adUnitId = getAdmobUnitId(config);
                break;
            case 4:
                adUnitId = getApplovinUnitId(config);
                break;
            case 8:
                adUnitId = getFb2UnitId(config);
                break;
            case 9:
                adUnitId = getAdmob2UnitId(config);
                break;
            case 11:
                adUnitId = getAdxUnitId(config);
                break;
            case 13:
                adUnitId =getAdx2UnitId(config);
                break;
            case 14:
                adUnitId = getMopubUnitId(config);
                break;

        }
        // Null here means either no helper for this partner or no case for this position in the
        // chosen helper.
        return adUnitId;
    }

    /**
     * Covers every position AdReporter names. Positions that share a string share a case group.
     * For example, 1 (main) and 28 to 32 share the first ADX ID. Positions 24 to 27, 34, 36, 38
     * and 40 (weather_close and the _int slots) share another.
     */
    private static String getAdxUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "YOUR_ADX_UNIT_ID_1";
                break;
            case 3:
                uuid = "YOUR_ADX_UNIT_ID_2";
                break;
            case 4:
                uuid = "YOUR_ADX_UNIT_ID_3";
                break;
            case 6:
                uuid = "YOUR_ADX_UNIT_ID_4";
                break;
            case 7:
            case 20:
            case 21:
            case 22:
            case 23:
            case 33:
            case 35:
            case 37:
            case 39:
            case 2004:
                uuid = "YOUR_ADX_UNIT_ID_5";
                break;
            case 8:
                uuid = "YOUR_ADX_UNIT_ID_6";
                break;
            case 9:
                uuid = "YOUR_ADX_UNIT_ID_7";
                break;
            case 10:
            case 11:
            case 12:
                uuid = "YOUR_ADX_UNIT_ID_8";
                break;
            case 13:
                uuid = "YOUR_ADX_UNIT_ID_9";
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 34:
            case 36:
            case 38:
            case 40:
                uuid = " YOUR_ADX_UNIT_ID_10";
                break;
            case 2003:
                uuid = "YOUR_ADX_UNIT_ID_11";
                break;
        }
        return uuid;
    }

    private static String getAdx2UnitId(GgclBean config) {
        int position = config.position;
        return null;
    }

    /**
     * Maps every position AdReporter names into three groups. Position 7 (lock) stands alone. The
     * second group holds 10 to 13, weather_close, the _int slots and other_enter. The first group
     * holds all the rest, including other_exit.
     */
    private static String getMopubUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 20:
            case 21:
            case 22:
            case 23:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 35:
            case 37:
            case 39:
            case 2004:
                uuid = "";
                break;
            case 7:
                uuid = "";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 24:
            case 25:
            case 26:
            case 27:
            case 34:
            case 36:
            case 38:
            case 40:
            case 2003:
                uuid = "";
                break;
        }
        return uuid;
    }

    /**
     * Has the same three-group shape as the MoPub map, except that 33, 35, 37 and 39 (video,
     * camera, screenshot, charge) join position 7 instead of the first group.
     */
    private static String getApplovinUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 20:
            case 21:
            case 22:
            case 23:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 2004:
                uuid = "";
                break;
            case 7:
            case 33:
            case 35:
            case 37:
            case 39:
                uuid = "";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 24:
            case 25:
            case 26:
            case 27:
            case 34:
            case 36:
            case 38:
            case 40:
            case 2003:
                uuid = "";
                break;
        }
        return uuid;
    }

    /**
     * Here position 22 (wifi) and slots 33 to 40 fall in the last group with 2003 and 2004. That
     * leaves the first group to main, pb, jc, quick, appclean, unlock, phone, sms, weather and 28
     * to 32.
     */
    private static String getZiyouUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 3:
            case 4:
            case 6:
            case 8:
            case 9:
            case 20:
            case 21:
            case 23:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "";
                break;
            case 7:
                uuid = "";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 2003:
            case 2004:
                uuid = "";
                break;
        }
        return uuid;
    }

    /**
     * Has no case for 33 to 40, so the video, camera, screenshot and charge slots and their _int
     * forms get null for this network. Position 2004 shares a group with 3 and 20 to 23.
     */
    private static String getAdmobUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "";
                break;
            case 3:
            case 20:
            case 21:
            case 22:
            case 23:
            case 2004:
                uuid = "";
                break;
            case 4:
                uuid = "";
                break;
            case 6:
                uuid = "";
                break;
            case 7:
                uuid = "";
                break;
            case 8:
                uuid = "";
                break;
            case 9:
                uuid = "";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 24:
            case 25:
            case 26:
            case 27:
            case 2003:
                uuid = "";
                break;
        }
        return uuid;
    }

    /**
     * Narrower than the first AdMob map: 22, 24 to 27, 33 to 40, 2003 and 2004 have no case and
     * return null. Position 10 shares a group with 12, and 11 shares one with 13.
     */
    private static String getAdmob2UnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "";
                break;
            case 3:
                uuid = "";
                break;
            case 4:
                uuid = "";
                break;
            case 6:
                uuid = "";
                break;
            case 7:
            case 20:
            case 21:
            case 23:
                uuid = "";
                break;
            case 8:
                uuid = "";
                break;
            case 9:
                uuid = "";
                break;
            case 10:
            case 12:
                uuid = "";
                break;
            case 11:
            case 13:
                uuid = "";
                break;

        }
        return uuid;
    }

    /**
     * Like the first AdMob map, it has no case for 33 to 40. Here 10 groups with 24 to 27 and
     * 2003, while 11, 12 and 13 each get their own case.
     */
    private static String getFbUnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "";
                break;
            case 3:
            case 20:
            case 21:
            case 22:
            case 23:
            case 2004:
                uuid = "";
                break;
            case 4:
                uuid = "";
                break;
            case 6:
                uuid = "";
                break;
            case 7:
                uuid = "";
                break;
            case 8:
                uuid = "";
                break;
            case 9:
                uuid = "";
                break;
            case 10:
            case 24:
            case 25:
            case 26:
            case 27:
            case 2003:
                uuid = "";
                break;
            case 11:
                uuid = "";
                break;
            case 12:
                uuid = "";
                break;
            case 13:
                uuid = "";
                break;
        }
        return uuid;
    }

    /**
     * Covers the same positions as the second AdMob map, so 22, 24 to 27, 33 to 40, 2003 and 2004
     * return null. Position 7 groups with 20, 21 and 23, and 11 groups with 13.
     */
    private static String getFb2UnitId(GgclBean config) {
        String uuid = null;
        switch (config.position) {
            case 1:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                uuid = "";
                break;
            case 3:
                uuid = "";
                break;
            case 4:
                uuid = "";
                break;
            case 6:
                uuid = "";
                break;
            case 7:
            case 20:
            case 21:
            case 23:
                uuid = "";
                break;
            case 8:
                uuid = "";
                break;
            case 9:
                uuid = "";
                break;
            case 10:
                uuid = "";
                break;
            case 11:
            case 13:
                uuid = "";
                break;
            case 12:
                uuid = "";
                break;
        }
        return uuid;
    }

}
