/*
 * Result screen shown after an unlock cleanup. It gives BaseResultActivity its title and analytics
 * page name, and takes the result type from the AD_POSITION extra, using 9 when it is absent.
 */
package com.ms.android.mobile.secure.lock.unlock;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.main.BaseResultActivity;

public class UnLockFinishActivity extends BaseResultActivity {

	@Override
	public int getTitleResId() {
		return R.string.finish_unlock_clean;
	}

	@Override
	public int getResultType() {
		return getIntent().getIntExtra("AD_POSITION", 9);
	}

	@Override
	public String getPageName() {
		return "entry_unlockfinish_activity_count";
	}
}
