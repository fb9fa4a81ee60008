package com.ms.android.mobile.secure.junk.model;

/**
 * Starts the running-process (memory boost) and clipboard scan.
 */
public final class ClipboardScanEvent {
}
