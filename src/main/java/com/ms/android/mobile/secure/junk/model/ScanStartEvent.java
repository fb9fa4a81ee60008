package com.ms.android.mobile.secure.junk.model;

/**
 * Starts the junk file scan.
 */
public class ScanStartEvent {
}
