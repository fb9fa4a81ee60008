package com.ms.android.mobile.secure.common.util;

import android.util.Log;

/** Ad request statistics, written to the log. */
public class AdStats {
    public static void logRequest(Class<?> caller, int obfState, String packageName, String appId, String placementId) {
        Log.d(caller.getSimpleName(), "request obf=" + obfState + " pkg=" + packageName + " app=" + appId + " pid=" + placementId);
    }
}
