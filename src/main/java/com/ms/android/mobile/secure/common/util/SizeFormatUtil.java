package com.ms.android.mobile.secure.common.util;

import com.ms.android.mobile.secure.softwaremanager.SizeFormatter;

import java.util.Locale;

/** Byte sizes for the boost screens. */
public class SizeFormatUtil {

    public static String formatSize(long bytes) {
        return SizeFormatter.formatSize(bytes);
    }

    /** 3 for GB, 2 for MB, 1 for KB. */
    public static int getUnitType(long bytes) {
        return bytes >= 1024L * 1024 * 1024 ? 3 : bytes >= 1024L * 1024 ? 2 : 1;
    }

    /** The size in the unit getUnitType picks, with one decimal. */
    public static String formatNumber(long bytes) {
        return String.format(Locale.US, "%.1f", bytes / Math.pow(1024, getUnitType(bytes)));
    }
}
