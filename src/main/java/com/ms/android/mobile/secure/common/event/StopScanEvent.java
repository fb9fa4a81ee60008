package com.ms.android.mobile.secure.common.event;

/** Asks the boost manager to stop a running process scan. */
public class StopScanEvent {
}
