package com.ms.android.mobile.secure.junk.model;

/**
 * Empty final class with no members.
 */
public final class JunkPlaceholderG {
}
