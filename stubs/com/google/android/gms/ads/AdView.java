// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a plain text banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) { super(context); }
}
