package com.ms.android.mobile.secure.common.event;

/** Posted when the junk scan has posted its last item. */
public class FinalMarker {
}
