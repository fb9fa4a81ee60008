/*
 * Builds package-name sets from a fixed list, the installed applications and the input methods.
 * Each set is new, so a caller can change it without affecting other callers.
 */
package com.ms.android.mobile.secure.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Package sets that junk and boost protect. Each call returns a new, mutable set. */
public class PackageListUtil {

    /** Core system packages that are never stopped. */
    public static Set<String> getDefaultWhitePackages() {
        // Six fixed names.
        return new HashSet<String>(Arrays.asList("android", "system", "com.android.systemui", "com.android.phone",
                "com.android.settings", "com.android.providers.telephony"));
    }

    public static Set<String> getDefaultWhitelist() {
        // Same set as getDefaultWhitePackages.
        return getDefaultWhitePackages();
    }

    /** The installed packages flagged as system apps. */
    public static Set<String> getSystemPackageSet() {
        Set<String> packages = new HashSet<String>();
        // Always uses the application context and rescans every installed application on each
        // call.
        for (ApplicationInfo info : MobileSecurityApplication.getAppContext().getPackageManager().getInstalledApplications(0)) {
            // Only the FLAG_SYSTEM bit decides whether a package is added.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) packages.add(info.packageName);
        }
        return packages;
    }

    public static Set<String> getInstalledPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        // Every installed package is added, system apps included.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static Set<String> getInputMethodPackages(Context context) {
        Set<String> packages = new HashSet<String>();
        // Lists the installed input methods; one package that provides several of them ends up as
        // a single entry.
        List<InputMethodInfo> methods = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).getInputMethodList();
        if (methods != null) {
            for (InputMethodInfo info : methods) packages.add(info.getPackageName());
        }
        return packages;
    }
}
