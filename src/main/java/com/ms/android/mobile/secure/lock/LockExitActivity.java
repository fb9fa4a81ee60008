/*
 * Full-screen confirmation for turning the lock screen off, built from the same activity_turn_off
 * layout that LockActivity's in-lock dialog uses. onCreate reads the start_from extra and logs an
 * entry event with country and that value. Disable stores the off state, logs a second event and
 * finishes with result code RESULT_FIRST_USER + 1, which is 2. Not now finishes with no result
 * set, so a caller started for a result sees RESULT_CANCELED. onResume and onPause pair the
 * analytics session and page calls.
 */
package com.ms.android.mobile.secure.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LockExitActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LockExitActivity.class.getSimpleName();
    private TextView disableButton;

    private LinearLayout notNowLayout;

    private TextView turnOffTitle;
    private TextView turnOffDesc;

    /**
     * Null when the caller left out the extra; the analytics maps then carry a null value.
     */
    private String startFrom;
    private LocationInfoBean locationInfoBean;

    

    /**
     * Must run after setContentView, because the ids are looked up in activity_turn_off.
     */
    private void initViews() {
        this.disableButton = (TextView) findViewById(R.id.tv_disable);
        this.notNowLayout = (LinearLayout) findViewById(R.id.ll_not_now);

        this.turnOffTitle = (TextView) findViewById(R.id.tv_turnoff_title);
        this.turnOffDesc = (TextView) findViewById(R.id.tv_turnoff_desc);

        this.disableButton.setOnClickListener(this);
        this.notNowLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_disable:
            AdPreferences.setUserLockState(this, false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("country", locationInfoBean.getCountry());
            map.put("start_from", startFrom);
            MobclickAgent.onEvent(this,
                    "entry_lockclose_activity_disable_count", map);
            // Result code 2 with an empty intent lets a caller tell a disable apart from "not now"
            // or back.
            setResult(Activity.RESULT_FIRST_USER + 1, new Intent());
            finish();
            break;
        case R.id.ll_not_now:
            finish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_off);
        locationInfoBean = new LocationInfoBean(LockExitActivity.this);
        startFrom = getIntent().getStringExtra("start_from");
        initViews();

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("country", locationInfoBean.getCountry());
        maps.put("start_from", startFrom);
        MobclickAgent.onEvent(this, "entry_lockclose_activity_count", maps);
        MobileSecurityApplication.instance.sendScreenView(TAG);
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
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }
}
