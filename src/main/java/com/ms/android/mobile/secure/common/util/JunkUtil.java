/*
 * Calls a hidden PackageManager method by reflection and ignores every failure.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Clears every app's cache through the hidden PackageManager.freeStorageAndNotify (CLEAR_APP_CACHE). */
public class JunkUtil {
    public static void clearCache(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Long.MAX_VALUE asks for as much space as possible and the observer is null, so no
            // completion is reported; a missing method or permission only lands in the catch.
            pm.getClass().getMethod("freeStorageAndNotify", long.class, Class.forName("android.content.pm.IPackageDataObserver"))
                    .invoke(pm, Long.MAX_VALUE, null);
        } catch (Exception e) {
        }
    }
}
