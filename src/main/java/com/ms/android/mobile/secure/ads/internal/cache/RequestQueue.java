/*
 * Starts ad loads for AdManager and passes the results back. request turns away keys still cooling
 * down; otherwise it marks the key pending and gives callbackRelay to tryLoad. callbackRelay
 * clears the pending mark, starts the cooldown and reports to AdManager's static methods. It then
 * forwards the result to every callback registered for that key. The key's callbacks are cleared
 * on each result, so each waiter hears one outcome per request.
 */
package com.ms.android.mobile.secure.ads.internal.cache;

import android.content.Context;
import android.util.SparseArray;

import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.log.Logger;

import java.util.HashMap;

/**
 * Tracks in-flight loads per AdKey, the earliest time each key may load again, and the callbacks
 * waiting on each key, at most one per position.
 */
public class RequestQueue {


    private HashMap<AdKey, AdConfig> pendingRequests = new HashMap<AdKey, AdConfig>();

    /**
     * Absolute time in milliseconds before which a key may not load again; set only when
     * minInterval is nonzero.
     */
    private HashMap<AdKey, Long> coolDowns = new HashMap<AdKey, Long>();

    private HashMap<AdKey, SparseArray<AdEventListener>> callbacks = new HashMap<AdKey, SparseArray<AdEventListener>>();

    private Context context;

    public RequestQueue(Context context) {
        this.context = context;
    }

    AdEventListener callbackRelay = new AdEventListener() {
        // Example: minInterval 60000 and a load ending at 1,000,000 ms block the key until
        // 1,060,000; a request at 1,030,000 gets onConfigReady, and one at 1,070,000 clears the
        // entry and loads.
        private void clearPending(AdConfig config) {
            pendingRequests.remove(config.getKey());
            // 广告加载完才开始算冷却时间
            long delay = config.getMinInterval();
            if (delay != 0) {
                coolDowns.put(config.getKey(), System.currentTimeMillis() + delay);
            }
        }

        @Override
        public void onAdLoaded(AdConfig config, AdProvider ad) {
            if (config != null && ad != null) {
                // The ad's type becomes the requesting position, which AdManager uses to find its
                // remove, show and dismiss listeners.
                ad.setType(config.getPosition());
            }
            clearPending(config);
            AdManager.reportLoaded(config.getPosition(), ad);
            SparseArray<AdEventListener> listeners = getCallbacks(config);
            // The listeners are taken out of the map before dispatch, so a callback that requests
            // the same key again registers into a new array, not the one being looped over.
            callbacks.remove(config.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onAdLoaded(config, ad);
            }
        }

        @Override
        public void onAdFailed(AdConfig config, AdProvider ad, String errMsg) {
            if (config != null && ad != null) {
                ad.setType(config.getPosition());
            }
            clearPending(config);
            AdManager.reportFailed(config.getPosition(), ad, errMsg);
            SparseArray<AdEventListener> listeners = getCallbacks(config);
            callbacks.remove(config.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onAdFailed(config, ad, errMsg);
            }
        }

        @Override
        public void onConfigReady(AdConfig config) {
            // Used for the cooldown answer: no cooldown restarts and nothing is reported; waiters
            // just move on.
            pendingRequests.remove(config.getKey());
            SparseArray<AdEventListener> listeners = getCallbacks(config);
            callbacks.remove(config.getKey());
            for (int i = 0; i < listeners.size(); i++) {
                listeners.valueAt(i).onConfigReady(config);
            }
        }

        // Stores an empty array when none exists; each caller removes the key's entry right after.
        SparseArray<AdEventListener> getCallbacks(AdConfig config) {
            SparseArray<AdEventListener> listeners = callbacks.get(config.getKey());
            if (listeners == null) {
                listeners = new SparseArray<AdEventListener>();
                callbacks.put(config.getKey(), listeners);
            }
            return listeners;
        }

    };

    void request(AdConfig config) {
        if (coolDowns.containsKey(config.getKey())) {
            if (System.currentTimeMillis() < coolDowns.get(config.getKey())) {
                Logger.error("UmReport", " prepare " + AdReporter.getPositionName(config.getPosition())
                        + " not cool");
                callbackRelay.onConfigReady(config);
                return;
            }
            coolDowns.remove(config.getKey());
        }
        // Marked pending before tryLoad, so another position asking for this key while it loads
        // waits on it instead of starting a second load.
        pendingRequests.put(config.getKey(), config);
        config.tryLoad(context, callbackRelay);
        Logger.info(
                "UmReport",
                config.getClass().getSimpleName() + " "
                        + ", adid[" + config.getKey().toString() + "]"
                        + ", contains it: "
                        + (pendingRequests.containsKey(config.getKey())));
    }

    public boolean isPending(AdKey key) {
        return pendingRequests.containsKey(key);
    }

    /**
     * One callback per position per key; the same position again replaces the old one.
     */
    void addCallback(AdKey key, int position, AdEventListener callback) {
        SparseArray<AdEventListener> listeners = callbacks.get(key);
        if (listeners == null) {
            listeners = new SparseArray<AdEventListener>();
            callbacks.put(key, listeners);
        }
        listeners.put(position, callback);
    }

}
