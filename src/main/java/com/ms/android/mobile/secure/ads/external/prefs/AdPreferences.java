/*
 * Stores ad and feature settings in the private "ad_preferences" SharedPreferences file through
 * small private helpers that look the file up and write with apply(). Remote config strings,
 * remote numbers, user toggles and local times are set and read as separate key-based values, so a
 * writer and its reader stay in step only by using the same key constant, literal or
 * RemoteConfigKeys name. Show counts live in a separate "ad_show_counts" file reached through the
 * application context, so clearing them leaves every other setting in place. Defaults differ by
 * group: null for config strings, false for toggles, and 0 for most numbers unless a getter names
 * another default.
 */
package com.ms.android.mobile.secure.ads.external.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import static com.ms.android.mobile.secure.ads.external.config.RemoteConfigKeys.*;

/**
 * 广告与功能开关的本地存储。远程配置(AdConfigManager)与用户设置写入，各功能读取同一个key。
 */
public class AdPreferences {

    /**
     * These string values are the keys on disk, and the names don't always match them:
     * KEY_USER_UNLOCK is "local_unlock_state". Changing a value leaves data saved under the old
     * key unread.
     */
    private static final String KEY_LOCK = "remote_lock_state", KEY_UNLOCK = "remote_unlock_state",
            KEY_NOTIFY_BAR = "remote_notify_bar_state", KEY_SHORTCUT = "remote_shortcut_state",
            KEY_APK_CLEAN = "remote_apk_clean_state", KEY_INTERSTITIAL = "remote_interstitial_state",
            KEY_USER_LOCK = "user_lock_state", KEY_USER_UNLOCK = "local_unlock_state",
            KEY_USER_SHORTCUT = "user_shortcut_state", KEY_USER_NOTIFY_BAR = "user_notify_bar_state",
            KEY_USER_APK_CLEAN = "user_apk_clean_state", KEY_LAST_UNLOCK_CLEAN = "last_unlock_clean_time";

    /**
     * Every helper call looks the file up by name. Android keeps one cached instance per name, so
     * repeated lookups return the same object. MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
    }

    private static String getString(Context c, String k, String d) { return sp(c).getString(k, d); }
    private static int getInt(Context c, String k, int d) { return sp(c).getInt(k, d); }
    private static long getLong(Context c, String k, long d) { return sp(c).getLong(k, d); }
    /**
     * Toggles have no caller-chosen default: an unwritten key always reads false.
     */
    private static boolean getBoolean(Context c, String k) { return sp(c).getBoolean(k, false); }
    /**
     * apply() updates the in-memory copy at once, so a getter called right afterwards sees the new
     * value. The disk write happens asynchronously.
     */
    private static void putString(Context c, String k, String v) { sp(c).edit().putString(k, v).apply(); }
    private static void putInt(Context c, String k, int v) { sp(c).edit().putInt(k, v).apply(); }
    private static void putLong(Context c, String k, long v) { sp(c).edit().putLong(k, v).apply(); }
    private static void putBoolean(Context c, String k, boolean v) { sp(c).edit().putBoolean(k, v).apply(); }

    // 远程开关配置串(FrequencyConfig)
    public static void setRemoteLockState(Context c, String v) { putString(c, KEY_LOCK, v); }
    /**
     * Remote config getters return null until remote config has stored the string, so callers must
     * handle null.
     */
    public static String getLockScreenConfig(Context c) { return getString(c, KEY_LOCK, null); }
    public static void setRemoteUnlockState(Context c, String v) { putString(c, KEY_UNLOCK, v); }
    public static String getUnlockCleanConfig(Context c) { return getString(c, KEY_UNLOCK, null); }
    public static void setRemoteNotifyBarState(Context c, String v) { putString(c, KEY_NOTIFY_BAR, v); }
    public static String getNotifyBarConfig(Context c) { return getString(c, KEY_NOTIFY_BAR, null); }
    public static void setRemoteShortcutState(Context c, String v) { putString(c, KEY_SHORTCUT, v); }
    public static String getShortcutConfig(Context c) { return getString(c, KEY_SHORTCUT, null); }
    public static void setRemoteApkCleanState(Context c, String v) { putString(c, KEY_APK_CLEAN, v); }
    public static String getRemoteApkCleanState(Context c) { return getString(c, KEY_APK_CLEAN, null); }
    public static void setRemoteInterstitialState(Context c, String v) { putString(c, KEY_INTERSTITIAL, v); }
    public static String getInterstitialConfig(Context c) { return getString(c, KEY_INTERSTITIAL, null); }
    /**
     * These two keys are literals with no constant, so any reader must repeat the exact string.
     */
    public static void setRemoteGpRateState(Context c, String v) { putString(c, "remote_gp_rate_state", v); }
    public static void setRemoteFloatState(Context c, String v) { putString(c, "remote_float_state", v); }

    // 用户本地开关
    public static void setUserLockState(Context c, boolean v) { putBoolean(c, KEY_USER_LOCK, v); }
    /**
     * isUserLockState and isLockScreenEnabled read the same key, so they always return the same
     * value.
     */
    public static boolean isUserLockState(Context c) { return getBoolean(c, KEY_USER_LOCK); }
    public static boolean isLockScreenEnabled(Context c) { return getBoolean(c, KEY_USER_LOCK); }
    public static void setLocalUnlockState(Context c, boolean v) { putBoolean(c, KEY_USER_UNLOCK, v); }
    /**
     * isLocalUnlockState and isUnlockCleanEnabled share KEY_USER_UNLOCK, which setLocalUnlockState
     * writes.
     */
    public static boolean isLocalUnlockState(Context c) { return getBoolean(c, KEY_USER_UNLOCK); }
    public static boolean isUnlockCleanEnabled(Context c) { return getBoolean(c, KEY_USER_UNLOCK); }
    public static void setUserShortcutState(Context c, boolean v) { putBoolean(c, KEY_USER_SHORTCUT, v); }
    public static boolean isUserShortcutState(Context c) { return getBoolean(c, KEY_USER_SHORTCUT); }
    public static void setUserNotifyBarState(Context c, boolean v) { putBoolean(c, KEY_USER_NOTIFY_BAR, v); }
    public static boolean isUserNotifyBarState(Context c) { return getBoolean(c, KEY_USER_NOTIFY_BAR); }
    public static void setUserApkCleanState(Context c, boolean v) { putBoolean(c, KEY_USER_APK_CLEAN, v); }
    public static boolean isUserApkCleanState(Context c) { return getBoolean(c, KEY_USER_APK_CLEAN); }
    public static boolean isUserFloatState(Context c) { return getBoolean(c, "user_float_state"); }

    // 远程数值
    public static void setRemoteCacheState(Context c, int v) { putInt(c, "remote_cache_state", v); }
    /**
     * Remote numbers are stored as int. Each getter here chooses its own default for a key that
     * was never written.
     */
    public static int getRemoteCacheState(Context c) { return getInt(c, "remote_cache_state", 0); }
    public static void setRemoteIsObfState(Context c, int v) { putInt(c, "remote_isobf_state", v); }
    public static int getRemoteIsObfState(Context c) { return getInt(c, "remote_isobf_state", 0); }
    public static void setRemoteFbAdCacheTime(Context c, int v) { putInt(c, "remote_fb_ad_cache_time", v); }
    /**
     * Defaults to 3600 rather than 0 until remote config writes a value.
     */
    public static int getRemoteFbAdCacheTime(Context c) { return getInt(c, "remote_fb_ad_cache_time", 3600); }
    public static void setRemoteOutShowState(Context c, int v) { putInt(c, "remote_out_show_state", v); }
    /**
     * Only a stored 1 enables this. An unset key, 0, 2 or any other value read as false.
     */
    public static boolean isOutShowEnabled(Context c) { return getInt(c, "remote_out_show_state", 0) == 1; }
    public static void setRemoteUnlockTime(Context c, int v) { putInt(c, "remote_unlock_time", v); }
    /**
     * The int is widened to long. An unset key gives 0.
     */
    public static long getUnlockCleanIntervalSeconds(Context c) { return getInt(c, "remote_unlock_time", 0); }
    public static void setRemoteUnlockShowTime(Context c, int v) { putInt(c, "remote_unlock_show_time", v); }
    public static int getUnlockTipSeconds(Context c) { return getInt(c, "remote_unlock_show_time", 0); }
    public static void setRemoteApIdState(Context c, String v) { putString(c, "remote_apid_state", v); }
    /**
     * Defaults to "" rather than null, so callers get a string even before remote config writes
     * one.
     */
    public static String getApPackageName(Context c) { return getString(c, "remote_apid_state", ""); }
    public static void setRemoteApNoState(Context c, String v) { putString(c, "remote_apno_state", v); }
    public static void setRemoteAogState(Context c, String v) { putString(c, "remote_aog_state", v); }
    public static void setRemoteApVnState(Context c, String v) { putString(c, "remote_apvn_state", v); }
    public static void setRemoteApvcState(Context c, int v) { putInt(c, "remote_apvc_state", v); }
    public static void setRemoteApAlState(Context c, String v) { putString(c, "remote_apal_state", v); }
    public static void setRemoteSnmCount(Context c, int v) { putInt(c, "remote_snm_count", v); }
    public static void setRemote1002Time(Context c, long v) { putLong(c, "remote_1002_time", v); }
    public static void setRemoteLockHitCount(Context c, int v) { putInt(c, "remote_lock_hit_count", v); }
    public static void setInitServerTime(Context c, long v) { putLong(c, "init_server_time", v); }
    public static long getInitServerTime(Context c) { return getLong(c, "init_server_time", 0); }
    /**
     * This group's keys come from RemoteConfigKeys through the static import.
     */
    public static void setIsShowLockNews(Context c, int v) { putInt(c, LOCK_MSG_AD_KEY, v); }
    public static void setLockNewsTime(Context c, int v) { putInt(c, LOCK_MSG_AD_INTERVAL_KEY, v); }
    public static void setIsComeShowAd(Context c, int v) { putInt(c, ENTER_APP_AD_KEY, v); }
    public static void setComeShowAdTime(Context c, int v) { putInt(c, ENTER_APP_AD_INTERVAL_KEY, v); }
    public static void setIsQuitShowAd(Context c, int v) { putInt(c, EXIT_APP_AD_KEY, v); }
    /**
     * Reads the same key that setIsQuitShowAd writes, with a default of 0.
     */
    public static int getAdCloseOnExitMode(Context c) { return getInt(c, EXIT_APP_AD_KEY, 0); }
    public static void setQuitShowAdTime(Context c, int v) { putInt(c, EXIT_APP_AD_INTERVAL_KEY, v); }
    public static void setIsNotificationAd(Context c, int v) { putInt(c, NOTIFICATION_AD_STATE_KEY, v); }
    public static void setNotificationAdTime(Context c, int v) { putInt(c, NOTIFICATION_AD_INTERVAL_KEY, v); }
    /**
     * Writes under OTHER_APP_WHITELIST_KEY, so readers of that key get this value.
     */
    public static void setAdSplitIds(Context c, String v) { putString(c, OTHER_APP_WHITELIST_KEY, v); }

    // 短信、电话、wifi、天气、拍照、视频、截屏、充电
    public static void setIsOpSms(Context c, int v) { putInt(c, SMS_OPEN_STATE_KEY, v); }
    public static void setOpSmsTime(Context c, int v) { putInt(c, REMOTE_SMS_INTERVAL_TIME_KEY, v); }
    public static void setIsOpSmsShow(Context c, int v) { putInt(c, SMS_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpCall(Context c, int v) { putInt(c, PHONE_OPEN_STATE_KEY, v); }
    public static void setOpCallTime(Context c, int v) { putInt(c, REMOTE_PHONE_INTERVAL_TIME_KEY, v); }
    public static void setIsOpCallShow(Context c, int v) { putInt(c, PHONE_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpWifi(Context c, int v) { putInt(c, WIFI_OPEN_STATE_KEY, v); }
    public static void setOpWifiTime(Context c, int v) { putInt(c, REMOTE_WIFI_INTERVAL_TIME_KEY, v); }
    public static void setIsOpWifiShow(Context c, int v) { putInt(c, WIFI_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpWh(Context c, int v) { putInt(c, WEATHER_OPEN_STATE_KEY, v); }
    public static boolean isWeatherOpen(Context c) { return getInt(c, WEATHER_OPEN_STATE_KEY, 0) == 1; }
    /**
     * Unlike its neighbours, this setter stores a long. Any reader must use getLong, because
     * SharedPreferences throws ClassCastException when a key is read as a different type.
     */
    public static void setOpWhTime(Context c, long v) { putLong(c, REMOTE_WEATHER_INTERVAL_TIME_KEY, v); }
    public static void setIsOpWhShow(Context c, int v) { putInt(c, WEATHER_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpPic(Context c, int v) { putInt(c, CAMERA_OPEN_STATE_KEY, v); }
    public static boolean isCameraOpen(Context c) { return getInt(c, CAMERA_OPEN_STATE_KEY, 0) == 1; }
    public static void setOpPicTime(Context c, int v) { putInt(c, REMOTE_CAMERA_INTERVAL_TIME_KEY, v); }
    /**
     * Reads the int that setOpPicTime stores, widened to long. It is 0 until set.
     */
    public static long getCameraInterval(Context c) { return getInt(c, REMOTE_CAMERA_INTERVAL_TIME_KEY, 0); }
    public static void setIsOpPicShow(Context c, int v) { putInt(c, CAMERA_INT_OPEN_STATE_KEY, v); }
    public static boolean isCameraInterstitialOpen(Context c) { return getInt(c, CAMERA_INT_OPEN_STATE_KEY, 0) == 1; }
    /**
     * The last show time is a long under a local key, separate from the remote interval. It reads
     * 0 until first set.
     */
    public static void setCameraLastShowTime(Context c, long v) { putLong(c, LOCAL_CAMERA_INTERVAL_KEY, v); }
    public static long getCameraLastShowTime(Context c) { return getLong(c, LOCAL_CAMERA_INTERVAL_KEY, 0); }
    public static void setIsOpVideo(Context c, int v) { putInt(c, VIDEO_OPEN_STATE_KEY, v); }
    public static void setOpVideoTime(Context c, int v) { putInt(c, REMOTE_VIDEO_INTERVAL_TIME_KEY, v); }
    public static void setIsOpVideoShow(Context c, int v) { putInt(c, VIDEO_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpJp(Context c, int v) { putInt(c, SCREENSHOT_OPEN_STATE_KEY, v); }
    public static void setOpJpTime(Context c, int v) { putInt(c, REMOTE_SCREENSHOT_INTERVAL_TIME_KEY, v); }
    public static void setIsOpJpShow(Context c, int v) { putInt(c, SCREENSHOT_INT_OPEN_STATE_KEY, v); }
    public static void setIsOpCg(Context c, int v) { putInt(c, CHARGE_OPEN_STATE_KEY, v); }
    public static boolean isChargeOpen(Context c) { return getInt(c, CHARGE_OPEN_STATE_KEY, 0) == 1; }
    public static void setOpCgTime(Context c, int v) { putInt(c, REMOTE_CHARGE_INTERVAL_TIME_KEY, v); }
    /**
     * Reads the int that setOpCgTime stores, widened to long. It is 0 until set.
     */
    public static long getChargeInterval(Context c) { return getInt(c, REMOTE_CHARGE_INTERVAL_TIME_KEY, 0); }
    public static void setIsOpCgShow(Context c, int v) { putInt(c, CHARGE_INT_OPEN_STATE_KEY, v); }
    public static boolean isChargeAdOpen(Context c) { return getInt(c, CHARGE_INT_OPEN_STATE_KEY, 0) == 1; }
    public static void setChargeLastShowTime(Context c, long v) { putLong(c, LOCAL_CHARGE_INTERVAL_KEY, v); }
    public static long getChargeLastShowTime(Context c) { return getLong(c, LOCAL_CHARGE_INTERVAL_KEY, 0); }

    // 本地时间与计数
    public static void setUnlockTime(Context c, long v) { putLong(c, "unlock_time", v); }
    /**
     * setLastUnlockTime and setLastCleanTime write the same key, so the later call overwrites the
     * earlier one. getLastUnlockCleanTime cannot tell which of the two stored the value.
     */
    public static void setLastUnlockTime(Context c, long v) { putLong(c, KEY_LAST_UNLOCK_CLEAN, v); }
    public static void setLastCleanTime(Context c, long v) { putLong(c, KEY_LAST_UNLOCK_CLEAN, v); }
    /**
     * -1 marks a value that was never written, which keeps it apart from a stored 0.
     */
    public static long getLastUnlockCleanTime(Context c) { return getLong(c, KEY_LAST_UNLOCK_CLEAN, -1); }
    /**
     * The key for each position is built from the position, e.g. position 37 uses
     * "ad_interval_37". Each position therefore keeps its own value.
     */
    public static void setAdRequestInterval(Context c, int position, long v) { putLong(c, "ad_interval_" + position, v); }
    public static long getAdRequestInterval(Context c, int position) { return getLong(c, "ad_interval_" + position, 0); }
    /**
     * Another name for getAdRequestInterval that reads the same key.
     */
    public static long getIntervalSeconds(Context c, int position) { return getAdRequestInterval(c, position); }
    public static void setAdClickZone(Context c, int position, int v) { putInt(c, "ad_click_zone_" + position, v); }
    /**
     * Click zones are also per position, e.g. "ad_click_zone_2003", with a default of 0.
     */
    public static int getAdClickZone(Context c, int position) { return getInt(c, "ad_click_zone_" + position, 0); }
    public static void setAdCacheInterval(Context c, int position, long v) { putLong(c, "ad_cache_interval_" + position, v); }

    /**
     * Takes no Context and relies on MobileSecurityApplication.appContext, which must already be
     * set before any count method runs.
     */
    private static SharedPreferences counts() {
        return MobileSecurityApplication.appContext.getSharedPreferences("ad_show_counts", Context.MODE_PRIVATE);
    }

    /**
     * The int key is stored as its decimal string, e.g. 2003 becomes "2003". An unset count reads
     * 0, so the first call stores 1.
     */
    public static void incrementAdShowCount(int key) { counts().edit().putInt("" + key, getAdShowCount(key) + 1).apply(); }
    public static int getAdShowCount(int key) { return counts().getInt("" + key, 0); }
    /**
     * Clears only the "ad_show_counts" file; everything in "ad_preferences" stays.
     */
    public static void resetAdShowCounts() { counts().edit().clear().apply(); }

    // 其他
    public static void applyKeyguardLock(Context c, boolean v) { putBoolean(c, "keyguard_lock", v); }
    public static boolean isLockDisabled(Context c) { return getBoolean(c, "lock_disabled"); }
    public static boolean isSuppressingLock(Context c) { return getBoolean(c, "suppressing_lock"); }

    /**
     * Returns at once, and the id is stored only when the task's onPostExecute runs. The result is
     * cast to String. SharedPreferences treats a null value as removing the key, so a null id
     * leaves getAdvertisingId at "".
     */
    public static void initAdvertisingId(final Context c) {
        new AdIdFetchTask(c) {
            @Override
            protected void onPostExecute(Object id) { putString(c, "advertising_id", (String) id); }
        }.execute(new Void[0]);
    }

    /**
     * Gives "" until the fetch has stored an id.
     */
    public static String getAdvertisingId(Context c) { return getString(c, "advertising_id", ""); }

    /**
     * setPackage limits the intent to the given browser. If that package is missing or cannot open
     * the URL, startActivity throws ActivityNotFoundException, which this method does not catch.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
     */
    public static void openBrowserUrl(Context c, String browserPackage, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(browserPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }
}
