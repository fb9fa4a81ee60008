/*
 * Renders one provider's ad. createView builds the layout, optionally against a container, and
 * bindView fills it with the ad object and returns the view to show, which may be null.
 */
package com.ms.android.mobile.secure.ads.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AdHolder {
    public AdProvider provider;
    protected Context context;

    public AdHolder(AdProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public abstract View createView(ViewGroup container);
    public abstract View bindView(Object ad);
}
