/*
 * Keeps loaded ads grouped by AdKey and trims each group: expired ads are dropped, and groups over
 * three entries lose shown ads first. prune runs on every add and every getAds, so readers see
 * trimmed lists.
 */
package com.ms.android.mobile.secure.ads.internal.cache;

import com.ms.android.mobile.secure.ads.internal.base.AdKey;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AdPool {

    private static final String TAG = AdPool.class.getSimpleName();

    public void remove(AdProvider ad) {
	AdKey key = ad.getConfig();
	ArrayList<AdProvider> aList = pools.get(key);
	if (aList != null) {
	    aList.remove(ad);
	}
    }

    /**
     * getAds hands out these live lists; a list emptied by removals stays in the map.
     */
    HashMap<AdKey, ArrayList<AdProvider>> pools = new HashMap<AdKey, ArrayList<AdProvider>>();

    ArrayList<AdProvider> getAds(AdKey key) {
	ArrayList<AdProvider> aList;
	prune();
	aList = pools.get(key);
	return aList;
    }

    /*
     * 1.去除过期广告 2.每组超过3个时按顺序删除已展示过的广告
     */
    public void prune() {
	int adPoolCount = 0;
	for (ArrayList<AdProvider> value : pools.values()) {
	    if (value == null) {
		continue;
	    }
	    ArrayList<AdProvider> removeAPList = new ArrayList<AdProvider>();
	    for (int i = 0; i < value.size(); i++) {
		AdProvider aPro = value.get(i);
		if (aPro.isExpired()) {
		    removeAPList.add(aPro);
		}
	    }
	    value.removeAll(removeAPList);
	    for (int i = 0; i < value.size(); i++) {
		if (value.size() > 3) {
		    Collections.sort(value, AdProvider.PRIORITY_ORDER);

		    // Example, five ads sorted as unshown, shown, shown, unshown, shown: index 0 is kept,
		    // index 1 removed, the next shown ad slides into index 1 and is removed, leaving
		    // three. Groups with more than three unshown ads stay larger.
		    int index = 0;
		    while (value.size() > 3) {
			if (index >= value.size()) {
			    break;
			}

			if (value.get(index).getDelay() == 0) {
			    ++index;
			} else {
			    if (index < value.size()) {

				value.remove(index);
			    }
			    adPoolCount++;
			}
		    }

		}
	    }

	}
    }

    public void add(AdProvider ad) {
	AdKey key = ad.getConfig();
	ArrayList<AdProvider> aList = pools.get(key);
	if (aList == null) {
	    aList = new ArrayList<AdProvider>();
	    pools.put(key, aList);
	}
	aList.add(ad);
	prune();
    }

    /**
     * Prunes each key's list on the way and returns on the first ad whose isNoDelay holds.
     */
    boolean hasAvailable(ArrayList<AdKey> reqList) {
	for (AdKey key : reqList) {
	    ArrayList<AdProvider> aList = getAds(key);
	    if (aList == null) {
		continue;
	    }
	    for (AdProvider aPro : aList) {
		if (key.equals(aPro.getConfig()) && aPro.isNoDelay()) {
		    return true;
		}
	    }
	}
	return false;
    }
}
