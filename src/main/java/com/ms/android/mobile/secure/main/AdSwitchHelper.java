/*
 * Decides whether each ad or feature placement is on, using remote config strings stored in
 * AdPreferences. Each get…Switch method parses one stored string with FrequencyConfig and returns
 * its mode field. Each is…Enabled method turns that mode into a boolean, falling back to the
 * user's local setting for modes other than 0 or 1. The interstitial and close-on-exit checks are
 * exceptions: they have no local fallback.
 */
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
	public static boolean isLockScreenEnabled(Context context) {

		switch (getLockScreenSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isUserLockState(context);
		}
	}

	/**
	 * The switch value is the mode field parsed from the lock screen config string.
	 */
	public static int getLockScreenSwitch(Context context) {
		String value = AdPreferences.getLockScreenConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	/**
	 * Same mapping as isLockScreenEnabled: mode 0 gives false, mode 1 gives true, and any other
	 * mode, such as 2, returns AdPreferences.isUserShortcutState.
	 */
	public static boolean isShortcutEnabled(Context context) {
		switch (getShortcutSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isUserShortcutState(context);
		}
	}

	public static int getShortcutSwitch(Context context) {
		String value = AdPreferences.getShortcutConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	/**
	 * BaseResultActivity.loadExitAd reads this mode and pairs the value 2 with
	 * AdPreferences.isLocalUnlockState.
	 */
	public static int getUnlockCleanSwitch(Context context) {
		String value = AdPreferences.getUnlockCleanConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static boolean isNotifyBarEnabled(Context context){
		switch (getNotifyBarSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isUserNotifyBarState(context);
		}
	}

	public static int getNotifyBarSwitch(Context context) {
		String value = AdPreferences.getNotifyBarConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	public static boolean isApkCleanEnabled(Context context){

		switch (getApkCleanSwitch(context)) {
			case 0:
				return false;
			case 1:
				return true;
			default:
				return AdPreferences.isUserApkCleanState(context);
		}
	}

	/**
	 * The string comes from getRemoteApkCleanState rather than a …Config getter, but it is parsed
	 * the same way.
	 */
	public static int getApkCleanSwitch(Context context) {
		String value = AdPreferences.getRemoteApkCleanState(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode;
	}

	/**
	 * There is no local fallback here: any mode except 0, such as 2, counts as enabled.
	 */
	public static boolean isInterstitialEnabled(Context context) {
		String value = AdPreferences.getInterstitialConfig(context);
		FrequencyConfig frequencyConfig = new FrequencyConfig(value);
		return frequencyConfig.mode != 0;
	}
	/**
	 * The stored mode is compared directly, without FrequencyConfig parsing, and only 1 yields
	 * true.
	 */
	public static boolean isAdCloseOnExit(Context context) {
		return AdPreferences.getAdCloseOnExitMode(context) == 1;
	}
}
