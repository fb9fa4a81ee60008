package com.ms.android.mobile.secure.junk.model;

/**
 * Starts cleaning the selected junk.
 */
public final class JunkCleanEvent {
}
