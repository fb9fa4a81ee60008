// Stand-in for the Kuklu ad SDK's start-up (obfuscated name kept: j): the stand-in has nothing to set up.
package com.kuklu.nativeads;

import android.content.Context;

public class j {
    public static void a(Context context) {
    }
}
