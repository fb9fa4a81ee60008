/*
 * Looks up the country from location JSON stored in the app's preferences, and falls back to the
 * device's country when none is stored.
 */
package com.ms.android.mobile.secure.ads.internal.bean;

import android.content.Context;

import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.DeviceInfo;
import com.ms.android.mobile.secure.common.util.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class LocationInfoBean implements Serializable {
	private JSONObject info;

	/**
	 * The JSON is read from the "location_info" key of the "preference_file_config" preference
	 * file. An empty or unparseable value leaves info null.
	 */
	public LocationInfoBean(Context context) {
		String jsonStr = (String) AppUtils.getPreference(
				context.getApplicationContext(),
				"preference_file_config",
				"location_info", String.class, "");
		if (jsonStr != null) {
			try {
				if (jsonStr.length() > 0) {
					info = new JSONObject(jsonStr);
				}
			} catch (Exception e) {
				info = null;
			}
		}
	}

	/**
	 * Returns the stored country when it is non-empty, and otherwise the value from
	 * DeviceInfo.getCountry().
	 */
	public String getCountry() {
		String result = readCountry();
		if (StringUtils.isEmpty(result)) {
			result = DeviceInfo.getCountry();
		}

		return result;
	}

	public String readCountry() {
		// Null when info or its country is missing, so getCountry falls back to the device's.
		String country = null;
		try {
			if (info != null) {
				if (info.has("country")) {
					country = info.getString("country");
				}
			}
		} catch (Exception e) {

		}
		return country;
	}

}
