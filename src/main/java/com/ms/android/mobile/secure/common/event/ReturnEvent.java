package com.ms.android.mobile.secure.common.event;

/** Posted as the phone boost screen closes. */
public class ReturnEvent {
}
