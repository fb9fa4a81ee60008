package com.ms.android.mobile.secure.junk.model;

/**
 * Cancels the running junk scan.
 */
public final class ScanTimeoutEvent {
}
