/*
 * Shows an about screen: onCreate inflates the layout, fills the version label from AppUtils and
 * makes the title bar a back button that finishes the activity. onResume and onPause report the
 * page to the analytics agent, keyed by the class's simple name.
 */
package com.ms.android.mobile.secure.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page name sent to analytics; onPageStart and onPageEnd must get the same string so the two
     * calls pair up.
     */
    private static final String TAG = AboutActivity.class.getSimpleName();
    private TextView versionNameView;
    private LinearLayout titleLayout;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        // Tapping the title bar closes this screen and returns to whatever started it.
        case R.id.ll_title:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleLayout.setOnClickListener(this);
        versionNameView = (TextView) findViewById(R.id.tv_version_name);
        versionNameView.setText(AppUtils.getVersionName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

}
