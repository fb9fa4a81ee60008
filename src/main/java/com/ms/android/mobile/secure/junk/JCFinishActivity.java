/*
 * Result screen after a junk clean: it gives the shared result activity its title, result type 4
 * and page name, and ties ad slot 29 to its lifecycle, loading it before creation, showing it on
 * each resume and releasing it on destroy.
 */
package com.ms.android.mobile.secure.junk;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.main.BaseResultActivity;

public class JCFinishActivity extends BaseResultActivity {

	@Override
	public int getTitleResId() {

		return R.string.junk_clean;
	}

	@Override
	public int getResultType() {
		return 4;
	}

	@Override
	public String getPageName() {
		return "entry_jcfinish_activity_count";
	}

	@Override
	protected void onBeforeCreate() {
		AdCacheService.loadAd(29);
	}

	@Override
	protected void onResumeHook() {
		AdCacheService.showAdInView(29, adBannerContainer);
	}

	@Override
	protected void onDestroyHook() {
		AdCacheService.releaseAd(29);
	}
}
