// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): writes each event and page/session mark to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType { E_UM_NORMAL }

    public static void setScenarioType(Context context, EScenarioType type) { Log.i(TAG, "scenario " + type); }

    /** Umeng's settings flags under their obfuscated names; the stand-in has nothing to apply them to. */
    public static void a(boolean enable) {}

    public static void b(boolean enable) {}

    public static void c(boolean enable) {}

    public static void onEvent(Context context, String eventId, Map<String, String> values) { Log.i(TAG, "event " + eventId + " " + values); }

    public static void onPageStart(String page) { Log.i(TAG, "page start " + page); }

    public static void onPageEnd(String page) { Log.i(TAG, "page end " + page); }

    public static void onResume(Context context) { Log.i(TAG, "resume " + context); }

    public static void onPause(Context context) { Log.i(TAG, "pause " + context); }
}
