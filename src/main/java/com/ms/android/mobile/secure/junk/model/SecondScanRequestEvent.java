package com.ms.android.mobile.secure.junk.model;

/**
 * Asks the process boost manager whether it is up; answered by SecondScanReadyEvent.
 */
public final class SecondScanRequestEvent {
}
