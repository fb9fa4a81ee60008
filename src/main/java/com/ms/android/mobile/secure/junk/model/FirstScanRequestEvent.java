package com.ms.android.mobile.secure.junk.model;

/**
 * Asks the junk cleaner whether it is up; answered by FirstScanReadyEvent.
 */
public class FirstScanRequestEvent {
}
