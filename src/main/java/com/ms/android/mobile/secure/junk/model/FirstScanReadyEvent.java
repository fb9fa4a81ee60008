package com.ms.android.mobile.secure.junk.model;

/**
 * The junk cleaner's answer to FirstScanRequestEvent.
 */
public class FirstScanReadyEvent {
}
