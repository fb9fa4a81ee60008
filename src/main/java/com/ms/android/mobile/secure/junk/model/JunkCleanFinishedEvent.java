package com.ms.android.mobile.secure.junk.model;

/**
 * One junk node has been cleaned.
 */
public final class JunkCleanFinishedEvent {
}
