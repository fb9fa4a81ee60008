/*
 * Reads installed apps, storage roots and home apps through the context it was built with, and
 * checks packages against PackageListUtil's sets. Every call queries the system again, and nothing
 * is cached between calls.
 */
package com.ms.android.mobile.secure.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.ms.android.mobile.secure.boost.bean.ProcessBoostManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Installed apps, home apps and storage roots as seen from a context. */
public class LauncherDetector {
    private final Context context;

    public LauncherDetector(Context context) {
        this.context = context;
    }

    /** Installed package name to label. */
    public Map<String, String> getAppLabelMap() {
        Map<String, String> labels = new HashMap<String, String>();
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Package names are unique, so each app gets one entry; String.valueOf stores a null
            // label as "null".
            labels.put(info.packageName, String.valueOf(pm.getApplicationLabel(info)));
        }
        return labels;
    }

    /** The storage roots (primary external storage first, then secondary volumes), no trailing "/". */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<String>();
        // The primary root is added first even when it is not mounted.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // There is one entry per storage volume, and the entry for an unavailable volume is null.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int i = path.indexOf("/Android/data/");
            // For example "/storage/sdcard1/Android/data/<pkg>/files" gives "/storage/sdcard1"; i
            // > 0 skips paths without the marker, and contains() skips a root equal to the primary
            // one.
            if (i > 0 && !paths.contains(path.substring(0, i))) paths.add(path.substring(0, i));
        }
        return paths;
    }

    public List<String> getStoragePaths() {
        // Same list as getPaths.
        return getPaths();
    }

    /** The default home app's package, or null when none is set. */
    public String getDefaultLauncher() {
        return ProcessBoostManager.getHomePackage(context);
    }

    /** The first running process that belongs to a home app, or "" when none runs. */
    public String getCurrentLauncher() {
        List<String> homes = new ArrayList<String>();
        // Lists the packages of every activity that answers the home intent. A package may appear
        // more than once, which does not affect contains().
        for (ResolveInfo ri : context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)) {
            homes.add(ri.activityInfo.packageName);
        }
        // The result can be null, so the null check below is needed.
        List<ActivityManager.RunningAppProcessInfo> procs = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo proc : procs) {
                // The process name must equal the package name exactly, so a home app's process
                // with a suffixed name is not matched; the first match in the system's order wins.
                if (homes.contains(proc.processName)) return proc.processName;
            }
        }
        return "";
    }

    public boolean isWhiteListed(String pkg) {
        // A new set is built on each call.
        return PackageListUtil.getDefaultWhitePackages().contains(pkg);
    }

    public boolean isSystemWhiteListed(String pkg) {
        // Scans all installed applications on every call.
        return PackageListUtil.getSystemPackageSet().contains(pkg);
    }
}
