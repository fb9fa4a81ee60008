package com.ms.android.mobile.secure.junk.model;

/**
 * Empty class with no members.
 */
public class JunkPlaceholderF {
}
