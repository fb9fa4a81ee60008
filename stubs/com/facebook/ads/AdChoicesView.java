// Stand-in for Facebook Audience Network (com.facebook.ads.AdChoicesView): a plain "i" mark.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("i");
        setGravity(Gravity.CENTER);
    }
}
