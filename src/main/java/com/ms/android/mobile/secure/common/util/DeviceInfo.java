/*
 * Static readers of locale, network state, device identity and OS release. Most of them take the
 * context from MobileSecurityApplication, so they need the application created first;
 * getNetworkType uses the caller's context instead.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.util.Locale;

/** Facts about the device, read through the application context. */
public class DeviceInfo {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(MobileSecurityApplication.getAppContext());
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(MobileSecurityApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        // String.valueOf turns a null Build field into the text "null", so callers never receive
        // null here.
        return String.valueOf(Build.MODEL);
    }

    public static String getBrand() {
        return String.valueOf(Build.BRAND);
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give "none".
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
