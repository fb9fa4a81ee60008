package com.ms.android.mobile.secure.main;

import android.content.Context;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.FrequencyConfig;

/**
 * 广告开关控制类
 * 开关值：0 关闭，1 打开，其他值由本地设置决定
 */
public class AdSwitchHelper {

	/**
	 * The switch comes from the mode field of the parsed config. Values other than 0 or 1
	 * fall back to the local setting.
	 */
	public static boolean isHomeAdEnabled(Context context) {

		switch (getHomeAdSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isHomeAdAllowed(context);
		}
	}

	/**
	 * The switch value is the mode field parsed from the home ad config string.
	 */
	public static int getHomeAdSwitch(Context context) {
		String value = AdPreferences.getHomeAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static boolean isLockAdEnabled(Context context) {
		switch (getLockAdSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isLockAdAllowed(context);
		}
	}

	public static int getLockAdSwitch(Context context) {
		String value = AdPreferences.getLockAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static int getExitAdSwitch(Context context) {
		String value = AdPreferences.getExitAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static boolean isExitAdEnabled(Context context){
		switch (getBoostAdSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isBoostAdAllowed(context);
		}
	}

	public static int getBoostAdSwitch(Context context) {
		String value = AdPreferences.getBoostAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static boolean isBoostAdEnabled(Context context){

		switch (getCleanAdSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isCleanAdAllowed(context);
		}
	}

	public static int getCleanAdSwitch(Context context) {
		String value = AdPreferences.getCleanAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	/**
	 * Any nonzero value enables it, with no local-setting fallback for other values.
	 */
	public static boolean isCleanAdEnabled(Context context) {
		String value = AdPreferences.getJunkStopAdConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode != 0;
	}
	/**
	 * Only mode 1 counts; every other value, including 2, is off.
	 */
	public static boolean isAdCloseOnExit(Context context) {
		return AdPreferences.getAdCloseOnExitMode(context) == 1;
	}
}
