// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.NativeErrorCode).
package com.kuklu.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL;

    /** Test hook: when set, the next Kuklu request (l.b()) fails with this code and clears it. */
    public static NativeErrorCode nextError;
}
