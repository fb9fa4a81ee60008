/*
 * Tells whether an ad position is one of 28 to 32, which AdReporter names clean_anim through
 * splash_bottom. The list is filled on the first call that finds it empty.
 */
package com.ms.android.mobile.secure.ads.external.config;

import java.util.ArrayList;

public class AdPositionWhitelist {
	private static final ArrayList<Integer> AD_POSITIONS = new ArrayList<Integer>();

	public static boolean isAdPosition(int position) {
		if (AD_POSITIONS.size() == 0) {
			AD_POSITIONS.add(28);
			AD_POSITIONS
					.add(29);
			AD_POSITIONS.add(30);
			AD_POSITIONS
					.add(31);
			AD_POSITIONS
					.add(32);
		}
		return AD_POSITIONS.contains(position);
	}

}
