/*
 * Static checks of the device lock state through system settings and KeyguardManager, choosing API
 * calls by SDK level. updateSecurityState combines them: it stores whether a lock is set up in
 * default shared preferences, and tells AdPreferences to apply the keyguard lock only when the
 * device has none.
 */
package com.ms.android.mobile.secure.lock.view;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;

public class KeyguardHelper {
    private static final String TAG = KeyguardHelper.class.getSimpleName();

    public static boolean isDeviceSecure(Context context) {
        // Below Jelly Bean only the pattern setting is consulted, since isKeyguardSecure needs API
        // 16.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return isPatternAutoLockEnabled(context)
                    || isKeyguardSecure(context);
        }

        return isPatternAutoLockEnabled(context);
    }

    public static void updateSecurityState(Context context) {
        boolean isDeviceSecure = isDeviceSecure(context);
        // The preference is written only when the stored value differs, so repeated calls leave it
        // untouched.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("does_device_have_security_setup", false) != isDeviceSecure) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean("does_device_have_security_setup", isDeviceSecure).apply();
        }
        if (isDeviceSecure) {
            AdPreferences.applyKeyguardLock(context, false);
        } else {
            AdPreferences.applyKeyguardLock(context, true);
        }
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager myKM = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Before API 16, inKeyguardRestrictedInputMode is the call that reports whether the lock
        // screen is showing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return myKM.isKeyguardLocked();
        }
        return myKM.inKeyguardRestrictedInputMode();
    }

    private static boolean isPatternAutoLockEnabled(Context context) {
        boolean ret = false;
        ContentResolver cr = context.getContentResolver();
        try {
            // A missing setting throws; the exception is logged and the method returns false.
            ret = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static boolean isKeyguardSecure(Context context) {
        KeyguardManager myKM = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.isKeyguardSecure();
    }
}
