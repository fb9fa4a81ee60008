/*
 * Reacts to package broadcasts by starting the support service, checking a stored clean-state
 * config and the user's setting, and then preparing an AppCleanActivity launch when another app is
 * installed or uninstalled. The label lookup and the label cache run in an AsyncTask. That task
 * posts the launch intent as a delayed message to a handler owned by the receiver, and the handler
 * starts the activity with the context saved in onReceive. The context and appName fields are
 * shared by onReceive, the background task and the handler, so context must be set before the task
 * starts.
 */
package com.ms.android.mobile.secure.outer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.FrequencyConfig;
import com.ms.android.mobile.secure.common.SupportServiceActions;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

public class AppChangeReceiver extends BroadcastReceiver {
	private String TAG=AppChangeReceiver.class.getSimpleName();
	/**
	 * Set in onReceive only after every gate has passed; launchActivity skips the launch while it
	 * is null.
	 */
	private Context context;
	/**
	 * Written on the AsyncTask's worker thread, from the installed package's label or from the
	 * cache on removal; if the label lookup throws, the earlier value is kept.
	 */
	private String appName;
	
	/**
	 * Holds the receiver, which nothing else keeps once onReceive has returned, until its queued
	 * launch has run.
	 */
	private static class ReceiverHandler extends Handler {
		AppChangeReceiver receiver;

		public ReceiverHandler(AppChangeReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void handleMessage(Message msg) {
			if (receiver != null) {
				switch (msg.what) {
				// launches the clean dialog activity
				case 8193:
					receiver.launchActivity((Intent) msg.obj);
					break;

				default:
					break;
				}
			}
		}

	}
	/**
	 * Built with the receiver itself, so messages are handled on the looper of the thread that
	 * creates the receiver rather than on the AsyncTask's worker thread.
	 */
	private final ReceiverHandler handler = new ReceiverHandler(this);
	
	private void launchActivity(Intent intent){
		if(context != null && intent != null){
			context.startActivity(intent);
		}
	}

	

	@Override
	public void onReceive(Context context, final Intent intent) {
		//开启一个后台服务
		context.startService(new Intent(context,MobileSecuritySupportService.class));
		String cleanState=AdPreferences.getRemoteApkCleanState(context);
		FrequencyConfig config=new FrequencyConfig(cleanState);
		// mode from the stored config gates the flow: 0 stops here, 1 adds the two checks
		// below, and any other value follows the user's setting. The support service is started either way.
		if(config.mode == 0){
			return;
		}
		if(config.mode==1){
			if(!AppUtils.isAvailable(context)){
				return;
			}
			if(config.startHour==config.endHour){
				return;
			}
		}else if(!AdPreferences.isUserApkCleanState(context)){
			return;
		}
		this.context=context;
		// Package broadcasts carry a "package:" URI whose scheme-specific part is the package
		// name, e.g. "package:com.example.app" gives "com.example.app".
		final String packageName=intent.getData().getSchemeSpecificPart();
		if(TextUtils.isEmpty(packageName)){
			return;
		}
		// Broadcasts about this app itself never lead to a dialog.
		if(context.getPackageName().equals(packageName)){
			return;
		}
		new AsyncTask<Void, Integer, String>(){
			@Override
			protected String doInBackground(Void... params) {
				if(intent.getAction().equals(SupportServiceActions.SUPPORT_SERVICE_ACTION)){
					MobileSecurityApplication.serviceStartFlag=3;
				}else{
					MobileSecurityApplication.serviceStartFlag=2;
				}
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				
				PackageManager pm=context.getPackageManager();
				try {
					PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

					appName = packageInfo.applicationInfo.loadLabel(pm).toString();

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// "1" marks an install; the label is null if the lookup failed and nothing was
				// stored before, and AppCleanActivity then shows the package name instead.
				Intent addIntent = buildIntent(packageName, appName, "1");
				// An update sends this flagged as replacing: it only saves the label again.
				if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
					postLaunch(addIntent);
				}
				//添加
				AppUtils.saveAppName(context, packageName, appName);
			

				}
				// Only a real uninstall shows the dialog, because a removal flagged as replacing
				// is part of an update; the label comes from the cache saved on install, since the
				// removed package can no longer be queried.
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
						&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)){
					//缓存中获取程序名
					appName=AppUtils.getAppName(context, packageName);
					Intent removeIntent=buildIntent(packageName, appName, "0");
					postLaunch(removeIntent);
				  
				}
				if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
					
				}
				return null;
			}

			private void postLaunch(Intent launchIntent) {
				Message msg = new Message();
				msg.what = 8193;
				msg.obj = launchIntent;
				// The 200 ms delay runs on the handler's looper, where launchActivity calls
				// startActivity with the saved context.
				handler.sendMessageDelayed(msg, 200);
			}
			
			private Intent buildIntent(String packageName, String appName,String installFlag) {
				// NEW_TASK is required because the activity is started from a non-activity
				// context.
				Intent it=new Intent(context, AppCleanActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("isinstall", installFlag);
				it.putExtra("appname",appName);
				it.putExtra("packagename", packageName);
				return it;
			}

			@Override
			protected void onPostExecute(String string) {
				
			}
		}.execute();
	}  
	    
}
