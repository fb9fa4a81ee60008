/*
 * Keeps the local service's package-to-label map in line with package installs and removals. It
 * does nothing until the service reference is set and the service reports its map as loaded.
 */
package com.ms.android.mobile.secure.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageChangeReceiver extends BroadcastReceiver {
    public MobileSecurityLocalService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.service != null) {
            if (this.service.loaded) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

                    // The data string has the form "package:com.example.app"; splitting on ":" and
                    // taking index 1 yields "com.example.app".
                    String pkgName = intent.getDataString().split(":")[1];

                    this.service.appLabels.remove(pkgName);
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    String pkgName = intent.getDataString().split(":")[1];

                    PackageManager packageManager = context.getPackageManager();
                    // Stays empty when the package cannot be found, so the new package is still
                    // added, with an empty label.
                    String appLabel = "";
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                        appLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    this.service.appLabels.put(pkgName, appLabel);
                }

            }
        }
    }
}
