/*
 * Gates Log.e behind isDebugEnabled, which returns false, so logError never writes anything.
 */
package com.ms.android.mobile.secure.ads.external.prefs;

import android.util.Log;

public class DebugLog {

    public static void logError(String tag, String msg) {
        if (!isDebugEnabled()) {
            return;
        }

        Log.e(tag, msg);
    }

    private static boolean isDebugEnabled() {
        return false;
    }


}
