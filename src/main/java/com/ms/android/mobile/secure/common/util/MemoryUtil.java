/*
 * Reads memory figures from ActivityManager in bytes: device totals through a filled MemoryInfo,
 * and one process's PSS.
 */
package com.ms.android.mobile.secure.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.ms.android.mobile.secure.main.MobileSecurityApplication;

/** Device and process memory, in bytes. */
public class MemoryUtil {

    /**
     * getMemoryInfo fills the passed object, so a new one is made on each call.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        // Uses the application context, so no caller context is needed.
        return memoryInfo(MobileSecurityApplication.getAppContext()).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    /** The process's total PSS, or 0 when the system gives no figure for it. */
    public static long getProcessMemory(Context context, int pid) {
        Debug.MemoryInfo[] infos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getProcessMemoryInfo(new int[]{pid});
        // A missing array, an empty array or a null entry all give 0.
        if (infos == null || infos.length == 0 || infos[0] == null) {
            return 0;
        }
        // getTotalPss is in kilobytes, and the long multiplier avoids int overflow; for example
        // 51200 KB gives 52,428,800 bytes.
        return infos[0].getTotalPss() * 1024L;
    }
}
