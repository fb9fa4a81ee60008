package com.ms.android.mobile.secure.junk.model;

/**
 * The junk scan result is shown; the next start builds a new scan.
 */
public final class ScanFinishedEvent {
}
