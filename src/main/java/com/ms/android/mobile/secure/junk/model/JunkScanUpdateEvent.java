package com.ms.android.mobile.secure.junk.model;

/**
 * Asks the scan counters to refresh.
 */
public final class JunkScanUpdateEvent {
}
