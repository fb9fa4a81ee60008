/*
 * Shows the settings screen: several on/off image switches plus rows that open the store page, a
 * feedback email, the privacy page and the about screen. initViews reads each stored state from
 * AdPreferences to draw the switches, and it uses AdSwitchHelper values to decide which rows are
 * visible. Each tap flips a boolean, swaps the switch drawable and writes the new state back. A
 * static reference to the live instance is set in onCreate and cleared in onDestroy. It lets
 * setNotificationState update the on-screen switch from outside the activity.
 */
package com.ms.android.mobile.secure.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.event.FlagHolder;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.lock.permission.OverlayPermissionHelper;
import com.ms.android.mobile.secure.main.AdSwitchHelper;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = SettingActivity.class.getSimpleName();
	private ImageView boostSwitch;
	/**
	 * Mirror of the stored boost state; initViews loads it and each tap on img_off_on flips it
	 * before it is written back.
	 */
	private boolean boostEnabled = false;

	private RelativeLayout markLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout privacyLayout;
	private TextView versionView;
	private ImageView appCleanSwitch;
	private ImageView notificationSwitch;
	/**
	 * Starts true but initViews overwrites it from the stored notification-bar state;
	 * setNotificationState also sets it.
	 */
	private boolean notificationEnabled = true;
	
	private ImageView unlockSwitch;
	private boolean markEnabled = false;
	private boolean unlockEnabled = false;
	private boolean shortcutEnabled = false;

	private LinearLayout titleLayout;
	/**
	 * Built in onCreate before initViews, which reads its country for the entry event; the boost
	 * toggle reads it again.
	 */
	private LocationInfoBean locationInfo = null;
	private ImageView shortcutSwitch;
	/**
	 * Non-null only between onCreate and onDestroy of a settings screen; setNotificationState
	 * checks it before touching views.
	 */
	private static SettingActivity instance;
	/**
	 * Must run after setContentView, because every lookup here searches the activity_setting
	 * layout. It must also run after locationInfo is set, because the last step reads its country.
	 */
	private void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout.setOnClickListener(this);
		markLayout = (RelativeLayout) findViewById(R.id.rl_mark);
		markLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		feedbackLayout.setOnClickListener(this);
		aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
		aboutLayout.setOnClickListener(this);
		privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
		privacyLayout.setOnClickListener(this);

		boostSwitch = (ImageView) findViewById(R.id.img_off_on);
		boostSwitch.setOnClickListener(this);
		unlockSwitch = (ImageView) findViewById(R.id.img_unlock_off_on);
		unlockSwitch.setOnClickListener(this);

		versionView = (TextView) findViewById(R.id.tv_version);
		versionView.setText(AppUtils.getVersionName());
		
		appCleanSwitch = (ImageView) findViewById(R.id.f1_appclean_img_off_on);
		appCleanSwitch.setOnClickListener(this);
		
		// Each switch image starts from its persisted state, so reopening the screen shows what
		// was last saved.
		boostEnabled = AdPreferences.isUserLockState(this);
		if (boostEnabled) {
			boostSwitch.setImageResource(R.drawable.switch_on);
		} else {
			boostSwitch.setImageResource(R.drawable.switch_off);
		}
		notificationSwitch = (ImageView) findViewById(R.id.img_notification_off_on);
		notificationSwitch.setOnClickListener(this);
		notificationEnabled = AdPreferences.isUserNotifyBarState(this);
		if (notificationEnabled) {
			notificationSwitch.setImageResource(R.drawable.switch_on);
		} else {
			notificationSwitch.setImageResource(R.drawable.switch_off);
		}
		shortcutSwitch = (ImageView) findViewById(R.id.img_short_off_on);
		shortcutSwitch.setOnClickListener(this);
		shortcutEnabled = AdPreferences.isUserShortcutState(this);
		if (shortcutEnabled) {
			shortcutSwitch.setImageResource(R.drawable.switch_on);
		} else {
			shortcutSwitch.setImageResource(R.drawable.switch_off);
		}
		// The APK clean image is drawn from AdSwitchHelper.isApkCleanEnabled; no field caches it,
		// so its tap handler reads the stored preference instead.
		if(AdSwitchHelper.isApkCleanEnabled(getApplicationContext())){
			appCleanSwitch.setImageResource(R.drawable.switch_on);
		}else{
			appCleanSwitch.setImageResource(R.drawable.switch_off);
		}
		
		unlockEnabled = AdPreferences.isLocalUnlockState(this);
		if (unlockEnabled) {
			unlockSwitch.setImageResource(R.drawable.switch_on);
		} else {
			unlockSwitch.setImageResource(R.drawable.switch_off);
		}
		// each switch row is shown only when its switch value is 2
		 if(AdSwitchHelper.getNotifyBarSwitch(this) == 2){
		    	((RelativeLayout) findViewById(R.id.rl_notification_on_off)).setVisibility(View.VISIBLE);
		}else{
		    	((RelativeLayout) findViewById(R.id.rl_notification_on_off)).setVisibility(View.GONE);
		}
		 if(AdSwitchHelper.getUnlockCleanSwitch(this) == 2){
		    	((RelativeLayout) findViewById(R.id.rl_unlock_on_off)).setVisibility(View.VISIBLE);
		}else{
		    	((RelativeLayout) findViewById(R.id.rl_unlock_on_off)).setVisibility(View.GONE);
		}
		 if(AdSwitchHelper.getShortcutSwitch(this) == 2){
		    	((RelativeLayout) findViewById(R.id.rl_short_cut_on_off)).setVisibility(View.VISIBLE);
		}else{
		    	((RelativeLayout) findViewById(R.id.rl_short_cut_on_off)).setVisibility(View.GONE);
		}
		 if(AdSwitchHelper.getLockScreenSwitch(this) == 2){
		    	((RelativeLayout) findViewById(R.id.rl_boost_charge_on_off)).setVisibility(View.VISIBLE);
		}else{
		    	((RelativeLayout) findViewById(R.id.rl_boost_charge_on_off)).setVisibility(View.GONE);
		}
		 if(AdSwitchHelper.getApkCleanSwitch(this) == 2){
		    	((RelativeLayout) findViewById(R.id.rl_apk_clean_on_off)).setVisibility(View.VISIBLE);
		}else{
		    	((RelativeLayout) findViewById(R.id.rl_apk_clean_on_off)).setVisibility(View.GONE);
		}
		// Logs one screen-entry event tagged with the country that LocationInfoBean reports.
		HashMap<String, String> segmentation = new HashMap<String, String>();
		segmentation.put("country", locationInfo.getCountry());
		MobclickAgent.onEvent(this, "entry_setting_activity_count", segmentation);
	}
	
	/**
	 * Can be called from anywhere with any Context. If a settings screen is open and not
	 * finishing, it redraws that screen's notification switch and syncs its field. Every call then
	 * posts a FlagHolder carrying the new state on the default EventBus and persists the state.
	 * With no open screen, only the post and the write happen.
	 */
	public static final void setNotificationState(Context context, boolean enabled) {
		SettingActivity activity = SettingActivity.instance;
		if (activity != null && !activity.isFinishing()) {
			activity.notificationEnabled = enabled;
			// Looks the view up on the stored instance, since this static code cannot use the
			// instance field directly.
			ImageView notificationSwitch =  (ImageView)activity.findViewById(R.id.img_notification_off_on);
			if (enabled) {
				notificationSwitch.setImageResource(R.drawable.switch_on);
			} else {
				notificationSwitch.setImageResource(R.drawable.switch_off);
			}
		}
		FlagHolder holder = new FlagHolder();
		holder.setEnabled(enabled);
		EventBus.getDefault().post(holder);
		AdPreferences.setUserNotifyBarState(context, enabled);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The title bar acts as the back button.
		case R.id.ll_title:
			onBackPressed();
			break;
		case R.id.rl_mark:
			// First aims the store URI at a named store activity. If that launch throws, for
			// example because that app is absent, the catch retries with a plain VIEW intent that
			// any handler of the URI can take.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, AppUtils.getStoreUri(getApplicationContext().getPackageName()));
				intent.setClassName("com.android.vending",
						"com.android.vending.AssetBrowserActivity");
				startActivity(intent);
				System.gc();
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, AppUtils.getStoreUri(getApplicationContext().getPackageName()));
				startActivity(intent);
			}
			break;
		case R.id.f1_appclean_img_off_on:
			// Flips the persisted value rather than a field: stored true gives appCleanEnabled
			// false, so the switch is drawn off and false is saved.
			boolean appCleanEnabled = !AdPreferences.isUserApkCleanState(getApplicationContext());
			if (appCleanEnabled) {
				appCleanSwitch.setImageResource(R.drawable.switch_on);
			} else {
				appCleanSwitch.setImageResource(R.drawable.switch_off);
			}
			AdPreferences.setUserApkCleanState(this, appCleanEnabled);
			break;
		case R.id.img_notification_off_on:
		    	 // The field is flipped here and passed on; setNotificationState then redraws the
		    	 // switch through the static instance, which is this activity, and stores the
		    	 // value.
		    	 notificationEnabled = !notificationEnabled ;
		    	 setNotificationState(this, notificationEnabled); 
		    	 break;
		case R.id.img_off_on:
			boostEnabled = !boostEnabled;
			if (boostEnabled) {
				boostSwitch.setImageResource(R.drawable.switch_on);
				AdPreferences.setUserLockState(this, true);
				// Turning boost on also asks for the overlay permission; turning it off asks for
				// nothing.
				OverlayPermissionHelper.getInstance().requestPermission(this);
			} else {
				boostSwitch.setImageResource(R.drawable.switch_off);
				AdPreferences.setUserLockState(this, false);
			}
			// Each boost toggle logs the country and the new state as a string, e.g. "true" after
			// switching on.
			HashMap<String, String> segmentation = new HashMap<String, String>();
			segmentation.put("country", locationInfo.getCountry());
			segmentation.put("boost_charging", String.valueOf(boostEnabled));
			MobclickAgent.onEvent(this, "entry_setting_activity_switch_count", segmentation);
			break;
		case R.id.img_unlock_off_on:
			unlockEnabled = !unlockEnabled;
			if (unlockEnabled) {
				unlockSwitch.setImageResource(R.drawable.switch_on);
			} else {
				unlockSwitch.setImageResource(R.drawable.switch_off);
			}
			AdPreferences.setLocalUnlockState(this, unlockEnabled);
			break;

		case R.id.img_short_off_on:
			shortcutEnabled = !shortcutEnabled;
			if (shortcutEnabled) {
				shortcutSwitch.setImageResource(R.drawable.switch_on);
				// The home shortcut is created or removed at the moment of the tap, and the
				// preference is saved just after.
				AppUtils.createShortcut(this);
			} else {
				shortcutSwitch.setImageResource(R.drawable.switch_off);
				AppUtils.removeShortcut(this);
			}
			AdPreferences.setUserShortcutState(this, shortcutEnabled);
			break;

		case R.id.rl_privacy:
			// Any failure to open the privacy page, such as no app able to view the URI, is caught
			// and the tap does nothing.
			try {
				Intent privacy = new Intent();
				privacy.setAction(Intent.ACTION_VIEW);
				privacy.setData(AppUtils.getPrivacyUri(this));
				startActivity(privacy);
				System.gc();
			} catch (Exception e) {
			}
			break;

		case R.id.rl_about:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;

		case R.id.rl_feedback:
			// Builds an email intent; the message/rfc822 type limits the chooser to apps that
			// handle email, and the chooser title comes from resources.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
			intent.putExtra(Intent.EXTRA_CC, new String[]{"feedback@mail.example"});
			String[]tos ={"feedback@mail.example"};
			intent.putExtra(Intent.EXTRA_EMAIL, tos);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, getString(R.string.chose_the_software_to_send_email)));
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Set before initViews so setNotificationState can reach this screen as soon as it exists.
		SettingActivity.instance = this;
		locationInfo = new LocationInfoBean(this);
		initViews();
		MobileSecurityApplication.instance.sendScreenView(TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so setNotificationState stops touching the views of a destroyed screen.
		SettingActivity.instance = null;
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
