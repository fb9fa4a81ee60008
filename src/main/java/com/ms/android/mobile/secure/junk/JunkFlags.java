/*
 * Process-wide flags marking junk scan and clean completion; both start false.
 */
package com.ms.android.mobile.secure.junk;

public class JunkFlags {
    public static boolean scanComplete = false;
    public static boolean cleanComplete = false;
}
