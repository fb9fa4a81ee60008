/*
 * Shows the install or uninstall prompt that AppChangeReceiver launches, reading the package name,
 * label and install flag from the intent extras. onCreate kills running processes through
 * ClearAppsUtil and stores the result in a prepared GuideActivity intent. It then builds one
 * Dialog that first holds the prompt layout and starts loading ad slot 8. Cancel closes
 * everything; confirm either swaps the same dialog's content to an ad layout showing slot 8 or
 * opens the guide intent. Each dismiss listener routes to onBackPressed, which finishes the
 * activity, and onDestroy releases the slot and drops posted callbacks.
 */
package com.ms.android.mobile.secure.outer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.common.util.ClearAppsUtil;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.lock.unlock.UnLockFinishActivity;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AppCleanActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = AppCleanActivity.class.getSimpleName();
	private View dialogView = null;
	private View adDialogView = null;
	private LinearLayout adContainer;
	private String packageName = null;
	private String installFlag = null;
	private String appName = null;
	/**
	 * Assigned only in showAdDialog, where its country goes into the entry event.
	 */
	private LocationInfoBean locationInfo;
	/**
	 * One Dialog is reused for both layouts; showDialogWindow creates it and the cancel path sets
	 * it to null after dismissing it.
	 */
	private Dialog dialog;
	/**
	 * timeoutMillis is set in onCreate; lastTime starts at 0 and is moved forward in onResume.
	 */
	private long currentTime, lastTime, timeoutMillis;
	private boolean skipTimer;
	/**
	 * Built in onCreate before the dialog is shown, so onCleanConfirmed can start it on any
	 * confirm.
	 */
	private Intent guideIntent;
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread; the dismiss
	 * listeners use it to reach onBackPressed from other threads.
	 */
	private Handler mainHandler = new Handler() ;
	
	/**
	 * Logs which button was pressed ("cancle" or "confirm") with the country from a fresh
	 * LocationInfoBean.
	 */
	private void reportDialogShow(String choice) {
		LocationInfoBean locationInfo = new LocationInfoBean(this);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("country", locationInfo.getCountry());
		values.put("action", choice);
		MobclickAgent.onEvent(this, "app_clean_activity_show_dialog_count", values);
	}

	private void showCleanDialog() {

		dialogView = LayoutInflater.from(this)
				.inflate(R.layout.diolog_install, null);
		if (dialogView != null) {
			TextView message_tv_clean_hint = (TextView) dialogView
					.findViewById(R.id.tv_below);
			TextView tv_cancle = (TextView) dialogView
					.findViewById(R.id.tv_cancle);
			TextView tv_clean = (TextView) dialogView
					.findViewById(R.id.tv_clean);
			// "1" is the install flag set by the receiver; any other value uses the uninstall
			// wording.
			if ("1".equals(installFlag)) {
				// A null appName means the receiver had no label, so the package name is shown in
				// its place.
				if(appName!=null){
					String str_before = this.getString(R.string.install_name);
					String str_after = this.getString(R.string.install_name1);
					String total = str_before + " " + appName + " " + str_after;
					SpannableStringBuilder style = new SpannableStringBuilder(
							total);
					// The span starts at the space after str_before and ends after the name, so
					// the space and the name turn blue: with a 10-character str_before and "Maps",
					// indices 10 to 14 are covered and the end is 15.
					style.setSpan(
							new ForegroundColorSpan(Color.BLUE),
							str_before.length(),
							(str_before.length() + appName.length()) + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					message_tv_clean_hint.setText(style);	
				}else{
					
					String str_before = this.getString(R.string.install_name);
					String str_after = this.getString(R.string.install_name1);
					String total = str_before + " " + packageName + " " + str_after;
					SpannableStringBuilder style = new SpannableStringBuilder(
							total);
					style.setSpan(
							new ForegroundColorSpan(Color.BLUE),
							str_before.length(),
							(str_before.length() + packageName.length()) + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					message_tv_clean_hint.setText(style);
				}
			} else {
				if(appName!=null){
					String str_before = this.getString(R.string.install_name);
					String str_after = this.getString(R.string.uninstall_name1);
					String total = str_before + " " + appName + " " + str_after;
					SpannableStringBuilder style = new SpannableStringBuilder(
							total);
					style.setSpan(
							new ForegroundColorSpan(Color.BLUE),
							str_before.length(),
							(str_before.length() + appName.length()) + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					message_tv_clean_hint.setText(style);
				}
				else{
					String str_before = this.getString(R.string.install_name);
					String str_after = this.getString(R.string.uninstall_name1);
					String total = str_before + " " + packageName + " " + str_after;
					SpannableStringBuilder style = new SpannableStringBuilder(
							total);
					style.setSpan(
							new ForegroundColorSpan(Color.BLUE),
							str_before.length(),
							(str_before.length() + packageName.length()) + 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					message_tv_clean_hint.setText(style);
				}
			}

			tv_cancle.setOnClickListener(this);
			tv_clean.setOnClickListener(this);

			dialog.setContentView(dialogView);
			dialog.getWindow().setWindowAnimations(R.style.mystyle);
			
			dialog.show();
			WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
			// A fixed 290 dp width, converted by dpToPx and written through the window attributes
			// after show.
			attrs.width = dpToPx(290);
			dialog.getWindow().setAttributes(attrs);
			dialog.setCanceledOnTouchOutside(false);
			// Every later dismissal of this dialog, including the one in onClick, ends in
			// onBackPressed and so finishes the activity.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// onBackPressed runs directly on the main thread and is posted to mainHandler
					// from any other thread.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						onBackPressed() ;
					} else {
						mainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								onBackPressed() ;
							}
						}) ;
					}	
				}
			});

		}
	}

	private void showAdDialog() {
		adDialogView = LayoutInflater.from(this).inflate(
				R.layout.diolog_install_ad, null);
		TextView packageNameTV = (TextView) adDialogView
				.findViewById(R.id.tv_name);

		// Both branches use the install_name_clean strings; only the shown name changes, falling
		// back to the package name when appName is null.
		if ("1".equals(installFlag)) {
			if(appName!=null){
				String str_before = this.getString(R.string.install_name_clean);
				String str_after = this.getString(R.string.install_name_clean1);
				String total = str_before + " " + appName + " " + str_after;
				SpannableStringBuilder style = new SpannableStringBuilder(
						total);

				// Same span rule as the prompt, covering the leading space plus the name, here
				// written as the length before plus one plus the name's length.
				style.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						str_before.length(),
						(str_before.length() + 1) + appName.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				packageNameTV.setText(style);
			}else{
				String str_before = this.getString(R.string.install_name_clean);
				String str_after = this.getString(R.string.install_name_clean1);
				String total = str_before + " " + packageName + " " + str_after;
				SpannableStringBuilder style = new SpannableStringBuilder(
						total);

				style.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						str_before.length(),
						(str_before.length() + 1) + packageName.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				packageNameTV.setText(style);
			}
			
			
		} else {
			if(appName!=null){
				String str_before = this.getString(R.string.install_name_clean);
				String str_after = this.getString(R.string.install_name_clean1);
				String total = str_before + " " + appName + " " + str_after;
				SpannableStringBuilder style = new SpannableStringBuilder(
						total);

				style.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						str_before.length(),
						(str_before.length() + 1) + appName.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				packageNameTV.setText(style);
			}
			else{
				String str_before = this.getString(R.string.install_name_clean);
				String str_after = this.getString(R.string.install_name_clean1);
				String total = str_before + " " + packageName + " " + str_after;
				SpannableStringBuilder style = new SpannableStringBuilder(
						total);

				style.setSpan(
						new ForegroundColorSpan(Color.BLUE),
						str_before.length(),
						(str_before.length() + 1) + packageName.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				packageNameTV.setText(style);
			}
		}
		
		locationInfo = new LocationInfoBean(this);

		initAdDialog();


		HashMap<String, String> values = new HashMap<String, String>();
		values.put("country", locationInfo.getCountry());
		MobclickAgent.onEvent(this, "entry_outclean_activity_count",
				values);

		// Replaces the prompt's content view in the same dialog, stretches the width to the first
		// value from AppUtils.getScreenSize, and shows slot 8 in the advertisement container.
		if (adDialogView != null) {
			dialog.setContentView(adDialogView);
			dialog.getWindow().setWindowAnimations(R.style.mystyle);
			dialog.show();
			WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
			attrs.width = AppUtils.getScreenSize(this)[0];
			dialog.getWindow().setAttributes(attrs);

			adContainer = (LinearLayout) adDialogView
					.findViewById(R.id.advertisement);
			AdCacheService.showAdInView(8,
					adContainer);
		}
		
		// Replaces the listener set in showCleanDialog, with the same behaviour.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					onBackPressed() ;
				} else {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							onBackPressed() ;
						}
					}) ;
				}	
			}
		});
	}

	/**
	 * If out-show is disabled, this opens the GuideActivity intent built in onCreate, closes the
	 * dialog and finishes.
	 */
	private void onCleanConfirmed(){
		boolean isShowNow = AdPreferences.isOutShowEnabled(this
				.getApplicationContext());
		// When enabled, the dialog stays open and shows the ad layout instead of closing.
		if (isShowNow) {
			showAdDialog();

		} else {
			if(guideIntent != null) {
				startActivity(guideIntent);
			}
			// Dismissing also fires the listener's onBackPressed, which finishes as well.
			dialog.dismiss();
			finish();
		}
	}


	private void initAdDialog() {
	}

	/**
	 * Rounds to nearest: at density 1.33, 290 dp is 385.7, plus 0.5 gives 386.2, truncated to 386.
	 */
	public int dpToPx(int dp) {
		Resources r = getResources();
		int px = (int) (r.getDisplayMetrics().density * dp + 0.5f);
		return px;
	}

	public void showDialogWindow() {
		dialog = new Dialog(this, R.style.dialog);

		// The title feature must be requested before a content view is set, which showCleanDialog
		// does next.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		showCleanDialog();
		
		// Loading of slot 8 starts while the prompt is up; showAdDialog later shows the same slot
		// and onDestroy releases it.
		AdCacheService.loadAd(8);
	}

	@Override
	public void onBackPressed() {
		// Clears the view references before finishing; reached from the back key and from every
		// dismiss listener.
		dialogView = null;
		adDialogView = null;
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			reportDialogShow("cancle");
			dialogView = null;
			// Dismissing fires the listener that calls onBackPressed and finishes; the dialog
			// reference is dropped afterwards.
			dialog.dismiss();
			dialog = null;
			finish();
			break;
		case R.id.tv_clean:
			reportDialogShow("confirm");
			// Confirm does not dismiss here; onCleanConfirmed decides whether the dialog closes.
			dialogView = null;
			onCleanConfirmed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_outclean);
		// 接受上个activity传过来的值
		Intent intent = getIntent();
		// 包名
		packageName = intent.getStringExtra("packagename");
		installFlag = intent.getStringExtra("isinstall");
		appName = intent.getStringExtra("appname");
		// default interval, replaced by the configured value given in seconds
		timeoutMillis = 60*1000;
		long interval = AdPreferences.getAdRequestInterval(this, 1);
		if (interval > 0) {
			timeoutMillis = interval*1000;
		}
		
		// Processes are killed as soon as the activity is created, before the user picks either
		// button.
		String cleanResult = ClearAppsUtil.killprocess(ClearAppsUtil.getrunningprocesslist(this),this);
		guideIntent = new Intent(AppCleanActivity.this,
				GuideActivity.class);
		guideIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		// A null or empty result becomes "0" before it goes into the "size" extra.
		if (TextUtils.isEmpty(cleanResult)) {
			cleanResult = "0";
		}
		guideIntent.putExtra("size", cleanResult);
		guideIntent.putExtra("from", "desktop");
		guideIntent.putExtra("to", UnLockFinishActivity.class.getSimpleName());
		guideIntent.putExtra("AD_POSITION",
				8);
		// Shown only after guideIntent is complete, since a confirm may use it right away.
		showDialogWindow();
		
		LocationInfoBean locationInfo = new LocationInfoBean(this);
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("country", locationInfo.getCountry());
		MobclickAgent.onEvent(this, "entry_app_clean_activity_count", values);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks keeps a posted onBackPressed from running after destroy.
		AdCacheService.releaseAd(8);
		if (mainHandler != null) {
			mainHandler.removeCallbacksAndMessages(null) ;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the calls in onResume so the analytics page and session for TAG are closed.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
		currentTime = System.currentTimeMillis();
		// When skipTimer is set, lastTime is left unchanged.
		if (skipTimer) {
			return;
		}
		// With the default 60000 ms: lastTime starts at 0, so the first resume moves it; a resume
		// 30 s later leaves it, and one 70 s after it moves it again.
		if (currentTime - lastTime >= timeoutMillis) {
			lastTime = currentTime;
		}
	}
}
