/*
 * Holder variant that also exposes the single view it renders, through getView.
 */
package com.ms.android.mobile.secure.ads.internal.base;

import android.content.Context;
import android.view.View;

public abstract class SingleViewAdHolder
        extends AdHolder {

    public SingleViewAdHolder(AdProvider provider, Context context) {
        super(provider, context);
    }

    public abstract View getView();
}
