package com.ms.android.mobile.secure.main;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A Context handed to the ad SDKs that carries a package name ("pn"). getPackageName() stays the
 * app's real one, so no request goes out under another app's name.
 */
public class AppCtx extends ContextWrapper {
    private final String pn;

    public AppCtx(Context base, String pn) {
        super(base);
        this.pn = pn;
    }

    public static AppCtx newInstance(Context base, String pn) {
        return new AppCtx(base, pn);
    }

    public String getPn() {
        return pn;
    }
}
