/*
 * Launch screen that starts background services and ad caching, waits until the device is
 * unlocked, then opens the screen named by the launch extras. onCreate reads "from" and "to"
 * through onNewIntent and calls startServices, which records startTime and sends the first handler
 * message; onResume shows ad slot 32. The handler polls the keyguard every 200 ms and stops once
 * the device is unlocked or 60 seconds pass. After unlock it goes through scheduleNavigation's
 * one-second delay and an optional ad; after a timeout it calls routeToTarget directly.
 * routeToTarget picks the target activity by source and simple class name, logs a country-tagged
 * analytics event on most branches, and finishes.
 */
package com.ms.android.mobile.secure.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.boost.PhoneBoostActivity;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.lock.unlock.UnLockFinishActivity;
import com.ms.android.mobile.secure.lock.view.KeyguardHelper;
import com.ms.android.mobile.secure.softwaremanager.UserActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class GuideActivity extends BaseActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();
    private int launchCount = 0;
    /**
     * Set by startServices just before polling begins. A value of 0 means polling has not started
     * and disables the timeout check.
     */
    private long startTime;
    /**
     * Cleared after the first pause so the is_new_user preference is written only once per
     * instance.
     */
    private boolean isNewUser = true;

    private ViewGroup adContainer;
    private LocationInfoBean locationInfo;
    /**
     * Copied from the "from" and "to" intent extras; null when an extra is absent.
     */
    private String fromSource, targetClassName;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long curTime = System.currentTimeMillis();
            long deltaTime = curTime - startTime;
            // Gives up waiting after 60000 ms: with startTime 1,000,000, a poll at 1,060,001
            // routes at once, skipping the delayed ad step.
            if (startTime != 0 && deltaTime > 60000) {
                handler.removeCallbacksAndMessages(null);
                routeToTarget();
                return;
            }

            // wait until the keyguard is dismissed before navigating
            if (KeyguardHelper.isKeyguardLocked(getApplicationContext())) {
                // Polls again in 200 ms. The message code is not checked, so the first message
                // (200) and these (1) are handled alike.
                handler.sendEmptyMessageDelayed(1, 200);
            } else {
                handler.removeCallbacksAndMessages(null);
                // Pending messages are cleared first so only one delayed navigation is queued.
                scheduleNavigation();
            }
        }
    };

    private void routeToTarget() {
        // Each comparison puts the literal first, so a null source falls through to the last
        // branch instead of throwing.
        if ("toolbar".equals(fromSource)) {
            if (MainActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_tb_main_count");
                Intent i = new Intent(GuideActivity.this, MainActivity.class);
                // Only this toolbar-to-main case adds CLEAR_TASK, so MainActivity starts in a
                // cleared task; the other named targets use SINGLE_TOP with NEW_TASK.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("from", "toolbar");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (PhoneBoostActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_tb_memory_count");
                Intent i = new Intent(GuideActivity.this, PhoneBoostActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "toolbar");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (JCActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_tb_rubbish_count");
                Intent i = new Intent(GuideActivity.this, JCActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "toolbar");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (UserActivity.class.getSimpleName().equals(targetClassName)) {
                Intent i = new Intent(GuideActivity.this, UserActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "toolbar");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (MainActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_tb_auto_count");
                Intent i = new Intent(GuideActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "toolbar");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else {
                // A target that matches no name opens MainActivity with no extras and no event.
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                GuideActivity.this.finish();
            }
        } else if ("lock".equals(fromSource)) {
            if (PhoneBoostActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_key_memory_count");
                Intent i = new Intent(GuideActivity.this, PhoneBoostActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "lock");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (JCActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_key_rubbish_count");
                Intent i = new Intent(GuideActivity.this, JCActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "lock");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (UserActivity.class.getSimpleName().equals(targetClassName)) {
                Intent i = new Intent(GuideActivity.this, UserActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "lock");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (MainActivity.class.getSimpleName().equals(targetClassName)) {
                logEvent("entry_startup_activity_key_auto_count");
                Intent i = new Intent(GuideActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("from", "lock");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                GuideActivity.this.finish();
            }
        } else if ("desktop".equals(fromSource)) {
            if (JCActivity.class.getSimpleName().equals(targetClassName)) {
                Intent i = new Intent(GuideActivity.this, JCActivity.class);
                // Desktop launches set no intent flags on any branch.
                i.putExtra("from", "deskop");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (PhoneBoostActivity.class.getSimpleName().equals(targetClassName)) {
                Intent i = new Intent(GuideActivity.this, PhoneBoostActivity.class);
                i.putExtra("from", "deskop");
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else if (UnLockFinishActivity.class.getSimpleName().equals(targetClassName)) {
                Intent i = new Intent(GuideActivity.this, UnLockFinishActivity.class);
                i.putExtra("from", "deskop");
                // AD_POSITION and size come from getIntent(), the intent that created this
                // activity, since onNewIntent stores only from and to. A missing AD_POSITION
                // becomes 9.
                i.putExtra("AD_POSITION", getIntent().getIntExtra("AD_POSITION", 9));
                i.putExtra("size", getIntent().getStringExtra("size"));
                GuideActivity.this.startActivity(i);
                GuideActivity.this.finish();
            } else {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                GuideActivity.this.finish();
            }
        } else if ("".equals(fromSource)) {
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            GuideActivity.this.finish();
        } else {
            logEvent("entry_startup_activity_appicon_count");
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            GuideActivity.this.finish();
        }
    }

    private void logEvent(String event) {
        // The LocationInfoBean is built on first use and reused for later events.
        if (locationInfo == null) {
            locationInfo = new LocationInfoBean(this);
        }
        HashMap<String, String> value = new HashMap<>();
        value.put("country", locationInfo.getCountry());
        // Each event carries a single attribute, the country.
        MobclickAgent.onEvent(this, event, value);
    }

    private void startServices() {
        Intent intentService = new Intent(this, MobileSecuritySupportService.class);
        MobileSecurityApplication.serviceStartFlag = 1;
        startService(intentService);

        //启动本地服务
        Intent intentLocal = new Intent(this, MobileSecurityLocalService.class);
        startService(intentLocal);

        // Preloads ad slot 10, which scheduleNavigation tries to show when no source extra was
        // given; onDestroy releases it.
        AdCacheService.loadAd(10);

        if (AdSwitchHelper.isShortcutEnabled(this)) {
            AppUtils.runStartupTask(GuideActivity.this);
        }

        // startTime must be set before the first message, or the 60-second check in the handler
        // would stay disabled.
        startTime = System.currentTimeMillis();
        // The code 200 only starts the keyguard polling and is sent with no delay.
        handler.sendEmptyMessage(200);
    }

    private void scheduleNavigation() {
        // Waits one second after unlock before moving on. The runnable checks isFinishing, so an
        // activity that is closing does not route.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // Launches from the toolbar, lock screen or desktop route at once; a plain
                    // launch first tries ad slot 10.
                    if (fromSource != null) {
                        routeToTarget();
                    } else if (!AdCacheService.showAd(10, getApplicationContext(), new AdManager.DismissListener() {
                        @Override
                        public void onDismiss() {
                            GuideActivity.this.routeToTarget();
                        }
                    })) {
                        routeToTarget();
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slot 32 is loaded before the layout exists and is shown into adContainer in onResume.
        AdCacheService.loadAd(32);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);
        adContainer = (ViewGroup) findViewById(R.id.adbanner_container);
        logEvent("entry_startup_activity_count");

        // Called by hand because the system calls onNewIntent only for intents delivered to an
        // existing instance; this fills fromSource and targetClassName from the launch intent.
        onNewIntent(getIntent());
        // The marker exists only when onSaveInstanceState ran, so a recreated activity navigates
        // immediately, to the target its launch extras name.
        if (savedInstanceState != null) {
            String value = savedInstanceState.getString("k78jb3u76en");
            if (!TextUtils.isEmpty(value) && value.equals("jgiu3bgfrtdfg")) {
                routeToTarget();
            }
        }

        // The policy confirm row in the layout is hidden on every launch.
        View layout = findViewById(R.id.ll_private_policy_confirm);
        layout.setVisibility(View.GONE);

        TextView versionName = (TextView) findViewById(R.id.app_version);
        versionName.setText(AppUtils.getVersionName());
        // Also runs for a recreated activity, after the restore check above.
        startServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the keyguard polling and any queued navigation, so a left screen routes no more.
        handler.removeCallbacksAndMessages(null);
        AdCacheService.releaseAd(10);
        AdCacheService.releaseAd(32);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each new intent replaces both values; only the toolbar source records the current time
        // through AdPreferences.
        fromSource = intent.getStringExtra("from");
        if("toolbar".equals(fromSource)) {
            AdPreferences.setRemote1002Time(getApplicationContext(), System.currentTimeMillis());
        }
        targetClassName = intent.getStringExtra("to");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session timing begun in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

        if (isNewUser) {
            // Stores is_new_user as false in the config preferences, on the first pause only.
            AppUtils.putSharedPreference(this, "config", "is_new_user", false);
            isNewUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the slot 32 ad loaded in onCreate each time the screen resumes.
        AdCacheService.showAdInView(32, adContainer);
        // Any exception from the analytics or screen-view calls is caught and ignored, so resume
        // still completes.
        try {
            MobclickAgent.onPageStart(TAG);
            MobclickAgent.onResume(this);
            MobileSecurityApplication.instance.sendScreenView(TAG);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key and value that onCreate compares when the activity is recreated.
        outState.putString("k78jb3u76en", "jgiu3bgfrtdfg");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
