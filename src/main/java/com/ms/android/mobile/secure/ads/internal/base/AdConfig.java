/*
 * Base configuration for one ad placement: it holds an AdKey and a position, and subclasses
 * implement load, which reports back through an AdEventListener. Callers use tryLoad, which calls
 * load only while isEnabled is true; by default that is always the case.
 */
package com.ms.android.mobile.secure.ads.internal.base;

import android.content.Context;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public abstract class AdConfig {

    protected AdKey key;
    protected int position;

    public AdConfig(AdKey key) {
        this.key = key;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public abstract void load(Context context, AdEventListener adManager);

    public void tryLoad(Context context, AdEventListener adManager) {
        if (isEnabled()) {
            load(context, adManager);
        }
    }
    public AdKey getKey() {
        return key;
    }

    public boolean isKeyPresent() {
        // The key must be set, because a null key throws here.
        return !StringUtils.isEmpty(key.getPlacementId());
    }

    public long getMinInterval() {
        return 0;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isPnMatched() {
        // True only when the remote state in AdPreferences equals 1 and getPn equals the stored
        // package name. The second check is skipped when the first one fails.
        return AdPreferences.getRemoteIsObfState(MobileSecurityApplication.appContext) == 1
                && MobileSecurityApplication.appInfo.getPn().equals(AdPreferences.getApPackageName(MobileSecurityApplication.appContext));
    }
}
