/*
 * Formats a junk group's total size for display.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;

import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.junk.model.JunkStatistics;

/** A junk group's size for its scan counter. */
public class SizeFormatter {
    public static String formatSize(JunkMergeContainer group, String shown, Context context) {
        // Only the group's item is read, and it must be a JunkStatistics or the cast throws; the
        // fully qualified call reaches the softwaremanager class that shares this simple name.
        return com.ms.android.mobile.secure.softwaremanager.SizeFormatter.formatSize(((JunkStatistics) group.getItem()).totalSize);
    }
}
