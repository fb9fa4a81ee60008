/*
 * Defines the string keys under which ad switches and ad intervals are stored and looked up,
 * covering both remote config values and locally forced ones. Each of the sms, phone, wifi,
 * weather, camera, video, screenshot and charge features gets an open-state key, a remote interval
 * key and an interstitial open-state key. All of these except weather also get a local interval
 * key. The remaining keys cover the lock-screen message, enter-app, exit-app and notification ads,
 * a forced message interval and an app whitelist.
 */
package com.ms.android.mobile.secure.ads.external.config;

/**
 * Every key is a public static String field, and each string names one stored entry. Code that
 * writes a setting and code that reads it must use the same field. Changing a string here leaves
 * entries saved under the old string unread.
 */
public class RemoteConfigKeys {
    /**
     * 锁屏消息广告key
     */
    public static String LOCK_MSG_AD_KEY = "remote_lockmsgad_key";
    /**
     * 锁屏消息广告间隔key
     */
    public static String LOCK_MSG_AD_INTERVAL_KEY = "remote_lockmsgadinterval_key";

    /**
     * 进应用广告key
     */
    public static String ENTER_APP_AD_KEY = "remote_enterappad_key";
    /**
     * 进应用广告间隔key
     */
    public static String ENTER_APP_AD_INTERVAL_KEY = "remote_enterappadinterval_key";

    /**
     * 出应用广告key
     */
    public static String EXIT_APP_AD_KEY = "remote_exitappad_key";
    /**
     * 出应用广告间隔key
     */
    public static String EXIT_APP_AD_INTERVAL_KEY = "remote_exitappadinterval_key";

    /**
     * 通知栏广告位key
     */
    public static String NOTIFICATION_AD_STATE_KEY = "remote_notificatonadstate_key";
    /**
     * 通知栏广告间隔key
     */
    public static String NOTIFICATION_AD_INTERVAL_KEY = "remote_notificationadinterval_key";

    /**
     * 白名单列表key
     */
    public static String OTHER_APP_WHITELIST_KEY = "remote_otherappwhiltelist_key";

//////////////////////本地强制数值//////////////////////////////////////

    /**
     * 强制广告间隔key
     */
    public static String LOCAL_MSG_AD_INTERVAL_KEY = "local_msgad_interval_key";

  //////////////////////////////sms/////////////////////////////////
    /**
     * 短信广告开关key
     */
    public static String SMS_OPEN_STATE_KEY = "sms_open_state_key";

    /**
     * 短信广告间隔key
     */
    public static String REMOTE_SMS_INTERVAL_TIME_KEY = "remote_sms_interval_time_key";

  //////////////////////////////phone/////////////////////////////////
    /**
     * 拨号广告开关key
     */
    public static String PHONE_OPEN_STATE_KEY = "phone_open_state_key";

    /**
     * 拨号广告间隔key
     */
    public static String REMOTE_PHONE_INTERVAL_TIME_KEY = "remote_phone_interval_time_key";

    //////////////////////////////sms/////////////////////////////////
    /**
     * 短信广告本地间隔key
     */
    public static String LOCAL_SMS_INTERVAL_KEY = "local_sms_interval_key";

    //////////////////////////////phone/////////////////////////////////
    /**
     * 拨号广告本地间隔key
     */
    public static String LOCAL_PHONE_INTERVAL_KEY = "local_phone_interval_key";


    /**
     * 拨号插页广告开关key
     */
    public static String PHONE_INT_OPEN_STATE_KEY = "phone_int_open_state_key";
    /**
     * 短信插页广告开关key
     */
    public static String SMS_INT_OPEN_STATE_KEY = "sms_int_open_state_key";



    //////////////////////////////wifi/////////////////////////////////
    /**
     * wifi广告开关key
     */
    public static String WIFI_OPEN_STATE_KEY = "wifi_open_state_key";

    /**
     * wifi广告间隔key
     */
    public static String REMOTE_WIFI_INTERVAL_TIME_KEY = "remote_wifi_interval_time_key";

    //////////////////////////////wifi/////////////////////////////////
    /**
     * wifi广告本地间隔key
     */
    public static String LOCAL_WIFI_INTERVAL_KEY = "local_wifi_interval_key";


    /**
     * wifi插页广告开关key
     */
    public static String WIFI_INT_OPEN_STATE_KEY = "wifi_int_open_state_key";


    //////////////////////////////weather/////////////////////////////////
    /**
     * weather广告开关key
     */
    public static String WEATHER_OPEN_STATE_KEY = "weather_open_state_key";

    /**
     * weather广告间隔key
     */
    public static String REMOTE_WEATHER_INTERVAL_TIME_KEY = "remote_weather_interval_time_key";


    /**
     * weather插页广告开关key
     */
    public static String WEATHER_INT_OPEN_STATE_KEY = "weather_int_open_state_key";

    //////////////////////////////camera/////////////////////////////////
    /**
     * camera广告开关key
     */
    public static String CAMERA_OPEN_STATE_KEY = "camera_open_state_key";

    /**
     * camera广告间隔key
     */
    public static String REMOTE_CAMERA_INTERVAL_TIME_KEY = "remote_camera_interval_time_key";

    /**
     * camera广告本地间隔key
     */
    public static String LOCAL_CAMERA_INTERVAL_KEY = "local_camera_interval_key";



    /**
     * camera插页广告开关key
     */
    public static String CAMERA_INT_OPEN_STATE_KEY = "camera_int_open_state_key";
    //////////////////////////////video/////////////////////////////////
    /**
     * video广告开关key
     */
    public static String VIDEO_OPEN_STATE_KEY = "video_open_state_key";

    /**
     * video广告间隔key
     */
    public static String REMOTE_VIDEO_INTERVAL_TIME_KEY = "remote_video_interval_time_key";

    /**
     * video广告本地间隔key
     */
    public static String LOCAL_VIDEO_INTERVAL_KEY = "local_video_interval_key";


    /**
     * video插页广告开关key
     */
    public static String VIDEO_INT_OPEN_STATE_KEY = "video_int_open_state_key";


    //////////////////////////////screenshot/////////////////////////////////
    /**
     * screenshot广告开关key
     */
    public static String SCREENSHOT_OPEN_STATE_KEY = "screenshot_open_state_key";

    /**
     * screenshot广告间隔key
     */
    public static String REMOTE_SCREENSHOT_INTERVAL_TIME_KEY = "remote_screenshot_interval_time_key";

    /**
     * screenshot广告本地间隔key
     */
    public static String LOCAL_SCREENSHOT_INTERVAL_KEY = "local_screenshot_interval_key";


    /**
     * screenshot插页广告开关key
     */
    public static String SCREENSHOT_INT_OPEN_STATE_KEY = "screenshot_int_open_state_key";

    //////////////////////////////charge/////////////////////////////////
    /**
     * charge广告开关key
     */
    public static String CHARGE_OPEN_STATE_KEY = "charge_open_state_key";

    /**
     * charge广告间隔key
     */
    public static String REMOTE_CHARGE_INTERVAL_TIME_KEY = "remote_charge_interval_time_key";

    /**
     * charge广告本地间隔key
     */
    public static String LOCAL_CHARGE_INTERVAL_KEY = "local_charge_interval_key";


    /**
     * charge插页广告开关key
     */
    public static String CHARGE_INT_OPEN_STATE_KEY = "charge_int_open_state_key";




}
