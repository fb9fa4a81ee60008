package com.ms.android.mobile.secure.lock.permission;

/**
 * Overlay permission on vendor ROM "e" (unnamed in the code; RomDetector recognises none): the
 * same AppOps check and app details screen as RomCheckerB.
 */
public class RomCheckerE extends RomCheckerB {
}
