package com.ms.android.mobile.secure.lock.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ms.android.mobile.secure.lock.LockStartActivity;

/**
 * Overlay permission on vendor ROM "b" (unnamed in the code; RomDetector recognises none): the
 * check asks AppOps for op 24 (system alert window), and the request opens the app's details
 * screen, where such ROMs list the permission.
 */
public class RomCheckerB {

    public static boolean hasPermission(Context context) {
        return LockStartActivity.isAppOpsAllowed(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
