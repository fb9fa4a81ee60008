package com.ms.android.mobile.secure.common.event;

/** Service marker event; carries nothing. */
public class MarkerM {
}
