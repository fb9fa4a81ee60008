/*
 * Holds ad frequency limits (a mode, an hour window, and the maximum shows and clicks per period)
 * and converts them to and from a five-field comma-separated string.
 */
package com.ms.android.mobile.secure.ads.internal.bean;

import com.ms.android.mobile.secure.common.util.StringUtils;

public class FrequencyConfig {

	public int mode = 0;
	public int startHour = 0;
	public int endHour = 24;
	public int maxShowsPerPeriod = 1;
	public int maxClicksPerPeriod = 1;

	public FrequencyConfig() {
	}

	/**
	 * For example, "1,8,20,3,2" gives mode 1, hours 8 to 20, 3 shows and 2 clicks. An empty string
	 * or any field count other than five keeps the defaults. A bad number stops parsing there, so
	 * the fields before it keep their parsed values.
	 */
	public FrequencyConfig(String serializedFrequency) {
		if (StringUtils.isEmpty(serializedFrequency)) {
			return;
		}
		String[] arr = serializedFrequency.split(",");
		if (arr == null || arr.length != 5) {
			return;
		}

		try {
			mode = Integer.valueOf(arr[0]);
			startHour = Integer.valueOf(arr[1]);
			endHour = Integer.valueOf(arr[2]);
			maxShowsPerPeriod = Integer.valueOf(arr[3]);
			maxClicksPerPeriod = Integer.valueOf(arr[4]);
		} catch (Exception e) {
		}
	}

	/**
	 * Produces the same field order the string constructor reads.
	 */
	public String serialize() {
		return mode + "," + startHour + "," + endHour + ","
				+ maxShowsPerPeriod + "," + maxClicksPerPeriod;
	}

	public void reset() {
		mode = 0;
		startHour = 0;
		endHour = 24;
		maxShowsPerPeriod = 1;
		maxClicksPerPeriod = 1;
	}
}
