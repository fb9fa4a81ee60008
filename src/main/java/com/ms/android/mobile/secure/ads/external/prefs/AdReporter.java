/*
 * Turns ad lifecycle callbacks into Umeng analytics events and Logcat lines. Event names are built
 * from readable names for the position, network and ad type, such as
 * position_network_type_load_count. Most events also carry the country from a LocationInfoBean.
 * init must run first, because it sets the shared context and builds that bean, and every event
 * method except logDismissCount and reportReplaceContext reads both. Each reportTotal method sends
 * two events, one keyed by network and one keyed by position.
 */
package com.ms.android.mobile.secure.ads.external.prefs;

import android.content.Context;
import android.util.Log;

import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.base.AdProvider;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.main.AppCtx;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AdReporter {

    private final static String TAG = AdReporter.class.getSimpleName();
    public static Context appContext;

    /**
     * Built in init. Until then it is null, and any country lookup below throws a
     * NullPointerException.
     */
    private static LocationInfoBean locationInfo;

    public static void init(Context context) {
        appContext = context;
        locationInfo = new LocationInfoBean(appContext);
    }


    /**
     * 广告位置名转换
     */
    public static String getPositionName(int position) {
        // Unlisted positions, such as 2 or 5, become unknown. A new position code therefore needs
        // a case here to get its own event names.
        String adPosition;
        switch (position) {
            case 7:
                adPosition = "lock";
                break;
            case 3:
                adPosition = "pb";
                break;
            case 4:
                adPosition = "jc";
                break;
            case 6:
                adPosition = "quick";
                break;
            case 9:
                adPosition = "unlock";
                break;
            case 8:
                adPosition = "appclean";
                break;
            case 1:
                adPosition = "main";
                break;
            case 10:
                adPosition = "splash";
                break;
            case 12:
                adPosition = "appmanager";
                break;
            case 11:
                adPosition = "finish";
                break;
            case 13:
                adPosition = "finishback";
                break;

            case 21:
                adPosition = "sms";
                break;
            case 20:
                adPosition = "phone";
                break;
            case 26:
                adPosition = "sms_int";
                break;
            case 25:
                adPosition = "phone_int";
                break;
            case 22:
                adPosition = "wifi";
                break;
            case 27:
                adPosition = "wifi_int";
                break;
            case 23:
                adPosition = "weather";
                break;
            case 24:
                adPosition = "weather_close";
                break;

            case 28:
                adPosition = "clean_anim";
                break;
            case 29:
                adPosition = "clean_result_anim";
                break;
            case 30:
                adPosition = "boost_anim";
                break;
            case 31:
                adPosition = "boost_result_anim";
                break;
            case 32:
                adPosition = "splash_bottom";
                break;

            case 35:
                adPosition = "camera";
                break;
            case 36:
                adPosition = "camera_int";
                break;
            case 33:
                adPosition = "video";
                break;
            case 34:
                adPosition = "video_int";
                break;
            case 37:
                adPosition = "screenshot";
                break;
            case 38:
                adPosition = "screenshot_int";
                break;
            case 39:
                adPosition = "charge";
                break;
            case 40:
                adPosition = "charge_int";
                break;
            case 2003:
                adPosition = "other_enter";
                break;
            case 2004:
                adPosition = "other_exit";
                break;

            default:
                adPosition = "unknown";
        }

        return adPosition;
    }

    /**
     * 开始加载
     */
    public static void logLoadCount(int position, int partner, int adType) {
        // Example: position 7, partner 2 and type 3 give lock_fb_native_load_count.
        String e = getPositionName(position) + "_" + getNetworkName(partner) +
                "_" + getAdTypeName(adType) + "_load_count";
        logEvent(e);
    }

    /**
     * 显示统计event
     *
     * @param count    显示广告的次数
     */
    public static void logShowCount(int position, int partner, int adType, long count) {
        String e = getPositionName(position) + "_" + getNetworkName(partner) +
                "_" + getAdTypeName(adType) + "_show_count";
        // A count of 0 marks the first showing, which sends no duplicate attribute. Any other
        // count marks a repeat.
        boolean isDuplicate = count != 0; //不是首次展示的就是重复展示
        logDuplicate(e, isDuplicate);
    }

    /**
     * 错误统计
     */
    public static void logErrorCount(int position, int partner, int adType, String error) {
        String e = getPositionName(position) + "_" + getNetworkName(partner) + "_" + getAdTypeName(adType)
                + "_error_count";
        logErrorEvent(e, error);
    }

    /**
     * 点击统计
     */
    public static void logClickCount(int position, int partner, int adType) {
        String e = getPositionName(position) + "_" + getNetworkName(partner) + "_" + getAdTypeName(adType)
                + "_click_count";
        logEvent(e);
    }

    /**
     * 关闭统计，仅打印日志
     */
    public static void logDismissCount(int position, int partner, int adType) {
        String e = getPositionName(position) + "_" + getNetworkName(partner) + "_" + getAdTypeName(adType)
                + "_dismiss_count";
        // Only written to Logcat; no Umeng event is sent for dismissals.
        Log.e(TAG, e);
    }

    /**
     * 各个sdk请求广告总数统计
     */
    public static void reportTotalLoaded(AdProvider provider) {
        // Example: partner 11 at position 30 sends adx_total_loaded_count with position
        // boost_anim. reportEvent then sends boost_anim_total_loaded_count with source adx.
        String e = getNetworkName(provider.getConfig().getPartner()) + "_total_loaded_count";
        HashMap<String, String> m = new HashMap<>();
        m.put("country", locationInfo.getCountry());
        m.put("position", getPositionName(provider.getType()));
        MobclickAgent.onEvent(appContext, e, m);

        reportEvent(provider, "_total_loaded_count");
    }

    /**
     * 各个sdk广告点击总数统计
     */
    public static void reportTotalClick(AdProvider provider) {
        String e = getNetworkName(provider.getConfig().getPartner()) + "_total_click_count";
        HashMap<String, String> m = new HashMap<>();
        m.put("country", locationInfo.getCountry());
        m.put("position", getPositionName(provider.getType()));
        MobclickAgent.onEvent(appContext, e, m);

        reportEvent(provider, "_total_click_count");
    }

    /**
     * 各个sdk加载失败总数统计
     */
    public static void reportTotalError(AdProvider provider, String error) {
        String e = getNetworkName(provider.getConfig().getPartner()) + "_total_error_count";
        HashMap<String, String> m = new HashMap<>();
        m.put("country", locationInfo.getCountry());
        // The error goes under ErrorCode here, while logErrorEvent sends it under adError.
        m.put("ErrorCode", error);
        m.put("position", getPositionName(provider.getType()));
        MobclickAgent.onEvent(appContext, e, m);

        reportEvent(provider, "_total_error_count");
    }

    /**
     * 上报替换Context时的类、方法、广告位置和包名
     */
    public static void reportReplaceContext(Class<?> aClass, String method, int type) {
        //检查是否自己包名获取不一至
        AppCtx context = MobileSecurityApplication.appCtx;
        // The reported name comes from an AppCtx built from the application's own context and its
        // package name. Only when that name is empty is it read again from the application
        // context.
        String packageName = context.getPackageName();
        if (StringUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        } else {
            packageName = AppCtx.newInstance(context,
                    packageName).getPackageName();
        }

        String adPosition = getPositionName(type);
        String className = aClass.getSimpleName();
        String e = "ad_replace_context_info";
        HashMap<String, String> m = new HashMap<String, String>();
        // The class's simple name and the method name are joined with an underscore. For example,
        // class Loader and method show give Loader_show.
        String ReplaceMethods = className + "_" + method;
        m.put("Class_Method", ReplaceMethods);
        m.put("AdPosition", adPosition);

        m.put("packageName", packageName);
        // This event is sent through the application's AppCtx and reads no country, so it does not
        // depend on init.
        MobclickAgent.onEvent(context, e, m);
    }

    public static void logEvent(String event) {
        Log.e(TAG, event);
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, event, m);
    }

    public static void logErrorEvent(String event, String error) {
        Log.e(TAG, event + " --- e:" + error);
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("adError", error);
        m.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, event, m);
    }

    public static void logDuplicate(String event, boolean duplicate) {
        Log.e(TAG, event + " --- [duplicate]:" + duplicate);
        HashMap<String, String> m = new HashMap<String, String>();
        // The duplicate attribute is added only for repeats; first showings carry just the
        // country.
        if (duplicate) {
            m.put("duplicate", duplicate + "");
        }
        m.put("country", locationInfo.getCountry());
        MobclickAgent.onEvent(appContext, event, m);
    }


    /**
     * adPartner转换
     */
    public static String getNetworkName(int partner) {
        String networkName;
        switch (partner) {
            case 1:
                networkName = "ziyou";
                break;
            case 2:
                networkName = "fb";
                break;
            case 3:
                networkName = "admob";
                break;
            case 4:
                networkName = "applovin";
                break;
            case 8:
                networkName = "fb2";
                break;
            case 9:
                networkName = "admob2";
                break;
            case 11:
                networkName = "adx";
                break;
            case 12:
                networkName = "fb3";
                break;
            case 13:
                networkName = "adx2";
                break;
            case 14:
                networkName = "mopub";
                break;
            // Code 0 reads none, which is kept separate from the unknown given to codes with no
            // case, such as 5.
            case 0:
                networkName = "none";
                break;
            default:
                networkName = "unknown";
                break;
        }
        return networkName;
    }

    /**
     * adType转换
     */
    public static String getAdTypeName(int type) {
        String adType;
        switch (type) {
            case 1:
                adType = "banner";
                break;
            case 2:
                adType = "bigbanner";
                break;
            case 3:
                adType = "native";
                break;
            case 4:
                adType = "int";
                break;
            // Types outside 1 to 4 become unknown.
            default:
                adType = "unknown";
                break;
        }
        return adType;
    }

    /**
     * 每个sdk广告展示总数统计
     */
    public static void reportTotalDisplay(AdProvider provider) {
        String e = getNetworkName(provider.getConfig().getPartner()) + "_total_display_count";
        HashMap<String, String> m = new HashMap<>();
        m.put("country", locationInfo.getCountry());
        // A provider that is not no-delay is reported as a repeat display, with duplicate set to
        // true.
        if (!provider.isNoDelay()) {//重复显示
            m.put("duplicate", "true");
        }
        m.put("position", getPositionName(provider.getType()));
        MobclickAgent.onEvent(appContext, e, m);

        //每个位置对应的ad展示统计
        reportEvent(provider, "_total_display_count");
    }

    /**
     * countWay is the suffix appended to the position name, so each per-network total has a
     * matching per-position event. The network goes into the source attribute.
     */
    private static void reportEvent(AdProvider provider, String countWay) {
        String e = getPositionName(provider.getType())
                + countWay;
        Log.e(TAG, e);

        HashMap<String, String> m = new HashMap<String, String>();
        m.put("country", locationInfo.getCountry());
        String sourceName = AdReporter.getNetworkName(provider.getConfig().getPartner());
        m.put("source", sourceName);

        MobclickAgent.onEvent(appContext, e, m);
    }
}
