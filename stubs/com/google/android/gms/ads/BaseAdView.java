// Stand-in for Google Mobile Ads (com.google.android.gms.ads.BaseAdView): a plain text ad made from the ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class BaseAdView extends TextView {
    private String adUnitId;
    private AdListener listener;

    BaseAdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onAdLeftApplication();
            }
        });
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdSize(AdSize size) { setMinHeight((int) (size.height * getResources().getDisplayMetrics().density)); }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        // Shows the ad unit id as text, where the real view fetches and draws an ad.
        setText(adUnitId + "\nA plain ad. Open");
        AdRequest.answer(listener);
    }
}
