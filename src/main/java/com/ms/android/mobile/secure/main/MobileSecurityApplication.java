/*
 * Holds process-wide state. onCreate fills static references to the application, its context and
 * an AppCtx, reads the Facebook app id, then starts the ad SDK setup, a location fetch and an info
 * sync. The instance methods are small accessors for preferences, screen tracking and timestamps,
 * plus package data read straight from PackageManager or JunkWhitelistManager.
 */
package com.ms.android.mobile.secure.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.config.AdSdkInitializer;
import com.ms.android.mobile.secure.ads.internal.config.InfoSyncer;
import com.ms.android.mobile.secure.ads.internal.config.LocationFetcher;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.junk.cleaner.JunkWhitelistManager;
import com.ms.android.mobile.secure.junk.model.BaseJunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class MobileSecurityApplication extends Application {
    private static final String TAG = "MobileSecurityApp";
    /**
     * Set in onCreate; null before the application has been created.
     */
    public static MobileSecurityApplication instance;
    public static Context appContext;
    public static AppCtx appCtx;
    public static AppCtx appInfo;
    /** The Facebook app id that placement ids must start with. */
    public static String facebookAppId = "";
    public static int serviceStartFlag;
    public static int batteryTemperature;
    public static int sessionCount;
    public static List<RunningProcessBean> runningProcesses;

    private boolean screenTracked;
    private boolean paused;
    private long lastTimestamp;
    private List<BaseJunk> processList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // appCtx and appInfo are one object, whose pn is the app's own package name.
        appCtx = appInfo = AppCtx.newInstance(this, getPackageName());
        // Read before the SDK, location and sync calls below, so those calls run with every static
        // already set.
        facebookAppId = getString(R.string.fb_app_id);
        AdSdkInitializer.initAll(this);
        LocationFetcher.getInstance(this).fetchLocation();
        InfoSyncer.getInstance(this, "0").requestSync();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Nothing listens for configuration changes yet. */
    public static void postConfigChanged() {
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void setScreenTracked(boolean tracked) {
        screenTracked = tracked;
    }

    /**
     * Logs only after setScreenTracked(true); otherwise the call does nothing.
     */
    public void sendScreenView(String screen) {
        if (screenTracked) {
            Log.d(TAG, "screen view " + screen);
        }
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long timestamp) {
        lastTimestamp = timestamp;
    }

    public void setProcessList(List<BaseJunk> list) {
        processList = list;
    }

    /** Installed packages by name. */
    public Map<String, PackageInfo> getInstalledAppMap() {
        // Built anew on each call; flags of 0 ask PackageManager for no extra package details.
        Map<String, PackageInfo> map = new HashMap<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            map.put(info.packageName, info);
        }
        return map;
    }

    /** The paths the user keeps out of junk scans. */
    public HashSet getWhitelist() {
        // Copied into a new set, so changes the caller makes do not reach the manager's list.
        return new HashSet<>(JunkWhitelistManager.getInstance(this).getWhitelistPatches());
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getFirstInstallTime() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if PackageManager cannot find this app's own package.
            return 0;
        }
    }
}
