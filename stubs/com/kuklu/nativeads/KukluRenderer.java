// Stand-in for the Kuklu ad SDK (com.kuklu.nativeads.KukluRenderer): the app's renderer makes and fills the ad's view.
package com.kuklu.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface KukluRenderer<T extends BaseNativeAd> {
    View createView(Context context, ViewGroup parent);

    void bindView(View view, T ad);

    boolean supports(BaseNativeAd ad);
}
