/*
 * Shows the activity_pop_permission layout with a single button that only finishes the screen.
 * LockStartActivity opens it one second after starting the settings chain. onResume and onPause
 * report session and page start or end to the analytics library.
 */
package com.ms.android.mobile.secure.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 弹出权限申请页面
 */
public class PopPermissionActivity extends Activity {
    private static final String TAG = PopPermissionActivity.class.getSimpleName();
    private TextView applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_permission);
        applyButton = (TextView) findViewById(R.id.ll_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is stored or sent; finishing simply reveals whatever screen lies
                // beneath.
                finish();
            }
        });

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
