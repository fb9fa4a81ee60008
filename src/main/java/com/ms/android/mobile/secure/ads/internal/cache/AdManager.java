/*
 * Prepares ads for a position. prepareAds reads the position's AdKey list off the main thread,
 * then starts requestFromPool on the main looper, which walks the list with one shared index and
 * hands each usable key to RequestQueue. RequestQueue reports each result first through the static
 * reportLoaded or reportFailed, which fill the shared pool. It then reports through the walk's own
 * AdEventListener, which moves to the next key on failure or cooldown and notifies the
 * LoadListener on success. handleShow, handleClick and handleDismiss report display events and
 * trim the pool, and getBestAd picks from it by priority.
 */
package com.ms.android.mobile.secure.ads.internal.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;
import com.ms.android.mobile.secure.ads.internal.loader.AdFactory;
import com.ms.android.mobile.secure.ads.internal.base.AdConfig;
import com.ms.android.mobile.secure.ads.internal.base.AdEventListener;
import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.ads.internal.log.AdConfigLoader;
import com.ms.android.mobile.secure.ads.internal.log.Logger;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Prepares ads per position by walking that position's AdKey list in order until one loads
 * or the pool already holds an unshown ad. The pool and the remove, dismiss and show listeners are
 * static and shared by all instances; load listeners are per instance.
 */
public class AdManager {
    /**
     * Static, so a walk started by any instance stops early once any instance has pooled a usable
     * ad for one of its keys.
     */
    private static AdPool adPool = new AdPool();
    private RequestQueue requestQueue;
    private Context context;

    /**
     * Keyed by ad type, which RequestQueue sets to the loading position; one listener per type,
     * and a later set call for that type replaces the earlier one for every instance.
     */
    private static SparseArray<RemoveListener> removeListeners = new SparseArray<>();
    private static SparseArray<DismissListener> dismissListeners = new SparseArray<>();
    private static SparseArray<ShowListener> showListeners = new SparseArray<>();
    private SparseArray<LoadListener> loadListeners = new SparseArray<>();

    public AdManager(Context context) {
        this.context = context;
        this.requestQueue = new RequestQueue(context);
    }

    /**
     * RequestQueue calls this before forwarding a load to waiting callbacks, so the ad is already
     * pooled when a LoadListener fires. The load time is stamped before add, and add prunes the
     * key's list, which can drop other shown ads.
     */
    public static void reportLoaded(int position, AdProvider item) {
        AdReporter.reportTotalLoaded(item);
        item.setLastLoadTime(System.currentTimeMillis());
        adPool.add(item);
        AdReporter.logLoadCount(position, item.getConfig().getPartner(), item.getConfig().getStyle());
    }

    /**
     * Only reports; the failed ad is not pooled, and moving on to the next key is left to the
     * callbacks RequestQueue calls afterwards.
     */
    public static void reportFailed(int position, AdProvider item, String info) {
        AdReporter.reportTotalError(item, info);
        AdReporter.logErrorCount(position, item.getConfig().getPartner(), item.getConfig().getStyle(), info);
    }

    /**
     * Handles one key per call and recurses past keys it cannot request, while a key sent to
     * RequestQueue continues only when its callback fires. Example with keys A, B, C and index 0:
     * A has no config, so index becomes 1 and B is tried in the same chain; if B fails, onAdFailed
     * comes back here for C; after C fails, index is 3 and all_request_error is logged.
     */
    private void requestFromPool(int position, ArrayList<AdKey> reqList, AtomicInteger index, AdEventListener callback) {
        if (reqList.size() <= index.get()) {
            AdReporter.logErrorEvent("all_request_error", AdReporter.getPositionName(position));
            return;
        }
        // Rechecked at every step, so an ad pooled meanwhile by another position or instance ends
        // this walk.
        if (adPool.hasAvailable(reqList)) {
            Logger.error("UmReport", " prepare " + AdReporter.getPositionName(position) + " adpool have unused one");
            return;
        }
        // The index advances before the partner check, so a partner-0 key ends the walk without
        // trying the keys after it.
        AdKey key = reqList.get(index.getAndIncrement());

        if (key.getPartner() == 0) {
            return;
        }
        // The key is already loading: this position waits on that load instead of starting a
        // second one, replacing any callback it already had there.
        if (requestQueue.isPending(key)) {
            requestQueue.addCallback(key, position, callback);
            Logger.error("UmReport", " prepare " + AdReporter.getPositionName(position) + " requestpool have the same one");
        } else {
            AdConfig config = AdFactory.create(key);
            // No config exists for this key: count it with the app version and network name, then
            // try the next key. If the package info lookup throws, the event is sent with an empty
            // map.
            if (config == null) {
                HashMap<String, String> map1 = new HashMap<>();
                PackageManager packageManager = context.getPackageManager();
                try {
                    PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    map1.put("vName_adSource", packInfo.versionName + "_" + AdReporter.getNetworkName(key.getPartner()));
                } catch (Exception e) {
                }
                MobclickAgent.onEvent(context, "NoSuchRequestError", map1);
                requestFromPool(position, reqList, index, callback);
            } else if (!config.isKeyPresent()) {
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("ad_msg", position + "__" + key.toString());
                MobclickAgent.onEvent(context, "null_ad_id_count", map1);
                requestFromPool(position, reqList, index, callback);
            } else {
                // RequestQueue copies this position into the loaded ad's type. The callback is
                // registered before request because request can answer at once through
                // onConfigReady when the key is cooling down.
                config.setPosition(position);
                requestQueue.addCallback(key, position, callback);
                requestQueue.request(config);
            }
        }
    }

    /**
     * A clicked ad leaves the pool at once so getBestAd won't return it again.
     */
    public static void handleClick(AdProvider aPro) {
        AdReporter.reportTotalClick(aPro);
        AdReporter.logClickCount(aPro.getType(), aPro.getConfig().getPartner(), aPro.getConfig().getStyle());
        adPool.remove(aPro);
        RemoveListener listener = removeListeners.get(aPro.getType());
        if (listener != null) {
            listener.onRemove();
        }
    }

    /**
     * The old delay is reported before it is overwritten with the current time; a nonzero delay is
     * what AdPool.prune treats as shown and removable once a key's list grows past three.
     */
    public static void handleShow(AdProvider aPro) {
        AdReporter.reportTotalDisplay(aPro);
        AdReporter.logShowCount(aPro.getType(),
                aPro.getConfig().getPartner(),
                aPro.getConfig().getStyle(),
                aPro.getDelay());
        aPro.setDelay(System.currentTimeMillis());
        ShowListener listener = showListeners.get(aPro.getType());
        if (listener != null) {
            listener.onShow();
        }

        // These partners are counted under 2 and dropped after one show; partners 3 and 9 are
        // counted under 3 but stay pooled.
        if (aPro.getConfig().getPartner() == 2
                || aPro.getConfig().getPartner() == 8
                || aPro.getConfig().getPartner() == 12) {
            AdPreferences.incrementAdShowCount(2);
            adPool.remove(aPro);
        } else if (aPro.getConfig().getPartner() == 3
                || aPro.getConfig().getPartner() == 9) {
            AdPreferences.incrementAdShowCount(3);
        }

        // Style 4 ads are dropped after one show whatever their partner.
        if (aPro.getConfig().getStyle() == 4) {
            adPool.remove(aPro);
        }

    }

    public static void handleDismiss(AdProvider aPro) {
        AdReporter.logDismissCount(aPro.getType(), aPro.getConfig().getPartner(), aPro.getConfig().getStyle());
        DismissListener listener = dismissListeners.get(aPro.getType());
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Does nothing without a network. Pruning runs on the calling thread, the key list loads on a
     * new thread, and the walk starts on the main looper. A null or empty list ends the attempt
     * without any report.
     */
    public void prepareAds(int position) {
        if (AppUtils.isNetworkAvailable(context)) {
            adPool.prune();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.info("UmReport", " prepare " + AdReporter.getPositionName(position));
                    final ArrayList<AdKey> reqList = AdConfigLoader.loadItems(position);
                    if (reqList == null || reqList.size() <= 0) {
                        return;
                    }
                    // Shared by the whole walk; the same listener object is passed on each retry
                    // so every step advances this one index.
                    final AtomicInteger index = new AtomicInteger(0);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestFromPool(position, reqList, index, new AdEventListener() {
                                @Override
                                public void onConfigReady(AdConfig config) {
                                    // Reached when the key is still cooling down in RequestQueue;
                                    // the walk moves to the next key.
                                    requestFromPool(position, reqList, index, this);
                                }

                                @Override
                                public void onAdLoaded(AdConfig config, AdProvider ad) {
                                    // Loaded ads get their position as type, so listeners
                                    // registered by type are found by position here.
                                    LoadListener listener = loadListeners.get(position);
                                    if (listener != null) {
                                        listener.onLoad(ad);
                                    }
                                }

                                @Override
                                public void onAdFailed(AdConfig config, AdProvider ad, String errMsg) {
                                    requestFromPool(position, reqList, index, this);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
    }

    public void setRemoveListener(int type, RemoveListener listener) {
        removeListeners.put(type, listener);
    }

    public void setDismissListener(int type, DismissListener listener) {
        dismissListeners.put(type, listener);
    }

    /**
     * Per instance; prepareAds looks listeners up by the position it was called with.
     */
    public void setLoadListener(int type, LoadListener listener) {
        loadListeners.put(type, listener);
    }

    /**
     * Merges the pooled ads of every key set up for the position, each getAds call pruning first,
     * sorts them by PRIORITY_ORDER and returns the first without removing it. Returns null when
     * the position has no key list or nothing is pooled.
     */
    public AdProvider getBestAd(int position) {
        ArrayList<AdKey> reqList = AdConfigLoader.loadItems(position);
        ArrayList<AdProvider> aList = new ArrayList<>();
        if (reqList == null) {
            return null;
        }
        for (AdKey key : reqList) {
            ArrayList<AdProvider> aProList = adPool.getAds(key);
            if (aProList != null) {
                aList.addAll(aProList);
            }
        }

        if (aList.size() == 0) {
            return null;
        }

        Collections.sort(aList, AdProvider.PRIORITY_ORDER);
        return aList.get(0);
    }

    public void removeLoadListener(int type) {
        loadListeners.remove(type);
    }

    public void removeDismissListener(int type) {
        dismissListeners.remove(type);
    }

    public void removeShowListener(int type) {
        showListeners.remove(type);
    }

    public void removeRemoveListener(int type) {
        removeListeners.remove(type);
    }

    public interface RemoveListener {
        void onRemove();
    }

    public interface ShowListener {
        void onShow();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface LoadListener {
        void onLoad(AdProvider ad);
    }
}
