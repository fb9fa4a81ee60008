/*
 * Binds six tiles to one click handler that starts the matching screen; the junk, boost and app
 * manager screens get a from=main extra. The lock tile's label and action both follow
 * AdPreferences.isUserLockState: when it is on, the tile opens the exit screen for a result,
 * otherwise the start screen.
 */
package com.ms.android.mobile.secure.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.boost.PhoneBoostActivity;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.WebActivity;
import com.ms.android.mobile.secure.common.view.TipsDialog;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.lock.LockExitActivity;
import com.ms.android.mobile.secure.lock.LockStartActivity;
import com.ms.android.mobile.secure.setting.SettingActivity;
import com.ms.android.mobile.secure.softwaremanager.UserActivity;

/**
 * The hub every other screen routes back to: junk clean, phone boost, app manager, settings,
 * the lock opt-in or opt-out, and the privacy page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_LOCK_EXIT = 1;
    private TextView lockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.main_junk_clean, R.id.main_phone_boost, R.id.main_app_manager,
                R.id.main_setting, R.id.main_lock, R.id.main_privacy};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // The lock tile is also one of the click targets above; the reference is kept so the tile
        // can be relabelled.
        lockButton = (TextView) findViewById(R.id.main_lock);
        new TipsDialog(this, R.style.dialog).showTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, because the lock state can change on other screens such as
        // the lock start screen.
        lockButton.setText(AdPreferences.isUserLockState(this) ? R.string.main_lock_off : R.string.main_lock_on);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_junk_clean) {
            startFromMain(JCActivity.class);
        } else if (id == R.id.main_phone_boost) {
            startFromMain(PhoneBoostActivity.class);
        } else if (id == R.id.main_app_manager) {
            startFromMain(UserActivity.class);
        } else if (id == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.main_lock) {
            if (AdPreferences.isUserLockState(this)) {
                // Started for a result, so onActivityResult can relabel the tile from the exit
                // screen's result code.
                startActivityForResult(new Intent(this, LockExitActivity.class).putExtra("start_from", "main"), REQUEST_LOCK_EXIT);
            } else {
                startActivity(new Intent(this, LockStartActivity.class));
            }
        } else if (id == R.id.main_privacy) {
            startActivity(new Intent(this, WebActivity.class).putExtra("url_type", "private_policy"));
        }
    }

    private void startFromMain(Class<?> target) {
        // The settings, lock and privacy screens are started without this extra.
        startActivity(new Intent(this, target).putExtra("from", "main"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_FIRST_USER is 1, so only result code 2 from the lock exit request switches the
        // label to the turn-on text; other results change nothing here.
        if (requestCode == REQUEST_LOCK_EXIT && resultCode == RESULT_FIRST_USER + 1) {
            lockButton.setText(R.string.main_lock_on);
        }
    }
}
