/*
 * Shows web content in a WebView, selected by the "url_type" extra of the launching intent.
 * onCreate reads the extra, inflates the layout, binds the views through initViews and then calls
 * loadContent, which needs the views to be bound first. Only the "private_policy" type loads a
 * page and sets the title. Any other value or a missing value leaves the view blank. onResume and
 * onPause report page start and end to the analytics library under the class's simple name.
 */
package com.ms.android.mobile.secure.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * this activity is used to show target url content through webview
 */
public class WebActivity extends BaseActivity {
    private static final String TAG = WebActivity.class.getSimpleName();

    private ImageView backIcon;
    private TextView titleView;
    private WebView webView;
    private ImageButton settingButton;

    private String urlType;

    /**
     * The settings button is always hidden here, and the back icon closes the activity.
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wb_privacy);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        settingButton.setVisibility(View.GONE);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadContent() {
        //if load private policy
        if (!StringUtils.isEmpty(urlType) && urlType.equals("private_policy")) {
            webView.loadUrl("https://docs.example/privacypolicy.html");
            titleView.setText(R.string.Privacy_Policy);
        } else if (!StringUtils.isEmpty(urlType) && urlType.equals("user_exp")) {
            //if load user experience

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent, urlType stays null.
            urlType = intent.getStringExtra("url_type");
        }

        initViews();
        loadContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause ends the page started in onResume, so the two calls stay paired over each
        // visible period.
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
