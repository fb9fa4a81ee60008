package com.ms.android.mobile.secure.lock.permission;

/**
 * Tells whether the device runs one of the vendor ROMs "b" to "e" that have their own overlay
 * permission screen. The code does not name these ROMs, so none is recognised and every device
 * takes the platform overlay-permission path.
 */
public class RomDetector {

    public static boolean isRomB() {
        return false;
    }

    public static boolean isRomC() {
        return false;
    }

    public static boolean isRomD() {
        return false;
    }

    public static boolean isRomE() {
        return false;
    }
}
