/*
 * Bit flags for boost modes: force is 1 and service is 1 << 1 = 2, so a value holding both is 3.
 */
package com.ms.android.mobile.secure.boost.bean;

import java.io.Serializable;

public class BoostModes implements Serializable{
    public static final int MODE_FORCE = 1;
    public static final int MODE_SERVICE = 1 << 1;

    private static final int[] MODE_ALL = {
            MODE_FORCE, MODE_SERVICE
    };
}
