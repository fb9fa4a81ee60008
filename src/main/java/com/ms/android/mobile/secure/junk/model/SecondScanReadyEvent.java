package com.ms.android.mobile.secure.junk.model;

/**
 * The process boost manager's answer to SecondScanRequestEvent.
 */
public final class SecondScanReadyEvent {
}
