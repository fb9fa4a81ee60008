/*
 * Loads one native ad for the AdKey's placement id through the Kuklu native ads library and
 * reports the result to an AdEventListener. A ChoiceAdProvider made for each load carries the ad
 * as its payload. Both outcomes are posted to the main looper, so listener callbacks run on the
 * main thread whatever thread the library calls back on.
 */
package com.ms.android.mobile.secure.ads.internal.loader.networks;

import android.content.Context;
import android.os.Handler;

import com.kuklu.nativeads.NativeErrorCode;
import com.kuklu.nativeads.l;
import com.kuklu.nativeads.KukluNativeAd;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.providers.ChoiceAdProvider;
import com.ms.android.mobile.secure.ads.internal.mopub.NativeAdRenderer;

public class KukluNativeLoader extends AdConfig {

    public KukluNativeLoader(AdKey key) {
        super(key);
    }

    @Override
    public void load(final Context context, final AdEventListener listener) {
        // A new provider for each call, so separate loads do not share a payload.
        final ChoiceAdProvider provider = new ChoiceAdProvider(key);

        // The two overrides named a receive the outcome: one the error code, the other the loaded
        // ad.
        l.a rl = new l.a() {
            @Override
            public void a(final NativeErrorCode errorCode) {
                // deliver the result on the main thread
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error code's enum name is passed as the failure reason text.
                        listener.onAdFailed(KukluNativeLoader.this, provider, errorCode.name());
                    }
                });
            }

            @Override
            public void a(final KukluNativeAd nativeAd) {
                // deliver the result on the main thread
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is set before onAdLoaded so the listener can read the ad
                        // from the provider.
                        provider.setPayload(nativeAd);
                        listener.onAdLoaded(KukluNativeLoader.this, provider);
                    }
                });
            }
        };
        // The placement id comes from the key held by AdConfig.
        l adRequest = new l(context, key.getPlacementId(), rl);
        adRequest.a(new NativeAdRenderer());
        adRequest.b();
    }
}
