/*
 * Result screen that supplies its title, result type 3 and page name to the base result activity,
 * and ties ad slot 31 to its lifecycle: the ad is loaded before creation, shown in the banner
 * container on each resume and released on destroy.
 */
package com.ms.android.mobile.secure.boost;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.main.BaseResultActivity;

public class PBFinishActivity extends BaseResultActivity {
    @Override
    public int getTitleResId() {
        return R.string.memory_speed;
    }

    @Override
    public int getResultType() {
        return 3;
    }

    @Override
    public String getPageName() {
        return "entry_pbfinish_activity_count";
    }

    @Override
    protected void onBeforeCreate() {
        AdCacheService.loadAd(31);
    }

    @Override
    protected void onResumeHook() {
        AdCacheService.showAdInView(31, adBannerContainer);
    }

    @Override
    protected void onDestroyHook() {
        AdCacheService.releaseAd(31);
    }
}
