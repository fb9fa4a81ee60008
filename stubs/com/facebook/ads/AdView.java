// Stand-in for Facebook Audience Network (com.facebook.ads.AdView): a plain text banner made from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        // Only the height of the AdSize is used, as a minimum height; the width field is ignored
        // in this stub.
        setMinHeight((int) (size.height * getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd() {
        // Sets text at once and reports loaded with no network request, unlike the SDK, which
        // fetches the ad.
        setText(placementId + "\nA plain banner ad. Learn More");
        AdError.answer(this, listener);
    }
}
