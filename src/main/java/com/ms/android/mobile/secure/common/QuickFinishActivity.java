/*
 * Supplies the shared result screen with the quick-clean title, result type 6 and the analytics
 * page name used for this entry.
 */
package com.ms.android.mobile.secure.common;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.main.BaseResultActivity;

public class QuickFinishActivity extends BaseResultActivity {
    @Override
    public int getTitleResId() {
        return R.string.boost_finish_clean;
    }

    @Override
    public int getResultType() {
        return 6;
    }

    @Override
    public String getPageName() {
        return "entry_quickfinish_activity_count";
    }
}
