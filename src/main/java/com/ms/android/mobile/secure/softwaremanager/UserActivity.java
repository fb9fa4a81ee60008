/*
 * Lists installed apps in user and system tabs, with a spinner while a background thread gathers
 * them. Each onStart selects the user tab, opens the spinner and runs collectPackageInfo, which
 * builds both lists and requests each package's size through a reflected PackageManager call.
 * Handler steps follow: 1 closes the spinner, 2 may show ad slot 12, and 3 fires 200 ms later to
 * fill the list the adapter draws. Back returns to MainActivity for some launch sources. Ad slot
 * 12 is loaded in onCreate and released in onDestroy.
 */
package com.ms.android.mobile.secure.softwaremanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager.DismissListener;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	private TextView userTab;
	private TextView systemTab;
	private ListView appListView;
	private AppListAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * The "from" extra of the launching intent; it decides where back goes and whether the ad
	 * shows after loading.
	 */
	private String fromSource;
	private Method sizeMethod;
	/**
	 * The one list the adapter holds; it is only cleared and refilled, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<AppInfo>apps;
	/**
	 * Volatile so the worker thread's final assignment is visible to the UI thread without
	 * locking.
	 */
	private volatile List<AppInfo>userApps;
	private volatile List<AppInfo>systemApps;
	
	private static final String TAG = UserActivity.class.getSimpleName();

	@Override
	public void onBackPressed() {
		// Only the toolbar, lock and deskop sources go through MainActivity; any other source,
		// including none, gets a plain back.
		if (!"toolbar".equals(fromSource) && !"lock".equals(fromSource)&&!"deskop".equals(fromSource)) {
			super.onBackPressed();
			return;
		}
		// CLEAR_TOP brings an existing MainActivity forward and removes screens above it, and
		// from=onback tells it how it was reached.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", "onback");
		startActivity(intent);
		if (isNotMainSource()) {
			AdCacheService.showAd(12, getApplicationContext(), new DismissListener() {

				@Override
				public void onDismiss() {
					AdCacheService.releaseAd(12);
				}
			});
		}
		super.onBackPressed();
	}

	private boolean isNotMainSource() {
		return !"main".equalsIgnoreCase(fromSource);
	}

	private void loadApps() {
		// Selects the user tab first, showing whatever userApps holds from an earlier load, or an
		// empty list on the first start.
		onClick(userTab);
		showProgress();
		Thread loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					collectPackageInfo();
					// Sent only after collection returns; a thrown exception is caught and this
					// message is not sent.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
				}
			}
		});
		loadThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The spinner is closed only while the activity is live and the dialog is still
				// showing; step 2 is sent either way.
				if (!isFinishing() && appListView != null
						&& progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				handler.sendEmptyMessage(2);
				break;
			case 2:
				// The post-load ad shows only when the screen was opened with a "main" source.
				if (!isNotMainSource()) {
					AdCacheService.showAd(12, UserActivity.this, new DismissListener() {

						@Override
						public void onDismiss() {
							AdCacheService.releaseAd(12);
						}
					});
				}
				// The 200 ms gap gives the asynchronous size callbacks a head start before the
				// list is first drawn.
				handler.sendEmptyMessageDelayed(3, 200);
				break;
			case 3:
				// The list shows any sizes the stats callbacks have delivered by now. It starts on
				// user apps to match the tab selected in loadApps.
				apps.clear();
				apps.addAll(userApps);
				adapter.notifyDataSetChanged();
				// Drops any queued messages so the load sequence ends here.
				handler.removeCallbacksAndMessages(null);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void showProgress() {
		// A load still running from an earlier onStart has its spinner closed here, not left open.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.progress_loading));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}

	/**
	 * Runs on the worker thread. Builds both tab lists apart and then swaps them in whole, so the
	 * UI thread never sees them half built; handler message 3 then fills apps.
	 */
	private void collectPackageInfo() {
		PackageManager manager = getPackageManager();
		List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
		try {
			// If the lookup fails, the field keeps its previous value; when that value is null,
			// each invoke below throws into the empty catch and sizes stay 0.
			sizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		}
		List<AppInfo> userApps = new ArrayList<>();
		List<AppInfo> systemApps = new ArrayList<>();
		for (PackageInfo packageInfo : packageInfos) {
			final AppInfo app = new AppInfo();
			app.setIcon(packageInfo.applicationInfo.loadIcon(manager));
			int flag = packageInfo.applicationInfo.flags;
			app.setUid(packageInfo.applicationInfo.uid);
			if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
				app.setUserApp(false);
			} else {
				app.setUserApp(true);
			}
			// Apps whose flags include FLAG_EXTERNAL_STORAGE are marked not enabled.
			if ((flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				app.setEnabled(false);
			} else {
				app.setEnabled(true);
			}
			String name = packageInfo.applicationInfo.loadLabel(manager).toString();
			app.setName(name);
			String packageName = packageInfo.packageName;
			app.setPackageName(packageName);
			app.setVersionName(packageInfo.versionName);
			try {
				// The size arrives later through a binder callback as code + data + cache: 2 MB +
				// 1 MB + 0.5 MB gives 3.5 MB. A failed callback leaves the size at 0.
				sizeMethod.invoke(getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
					@Override
					public void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) {
						synchronized (app) {
							if (succeeded) app.setSize(pStats.cacheSize + pStats.codeSize + pStats.dataSize);
						}
					}
				});
			} catch (Exception e1) {
			}
			// FLAG_SYSTEM decides the tab: set means the system list, clear means the user list.
			if ((flag & ApplicationInfo.FLAG_SYSTEM) != 0) {
				app.setUserApp(false);
				systemApps.add(app);
			} else {
				app.setUserApp(true);
				userApps.add(app);
			}
		}
		this.userApps = userApps;
		this.systemApps = systemApps;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.user_title:
			onBackPressed();
			break;
		case R.id.user_app:
			findViewById(R.id.view1).setVisibility(View.VISIBLE);
			findViewById(R.id.view2).setVisibility(View.INVISIBLE);
			apps.clear();
			apps.addAll(userApps);
			adapter.notifyDataSetChanged();
			break;
		case R.id.system_app:
			findViewById(R.id.view1).setVisibility(View.INVISIBLE);
			findViewById(R.id.view2).setVisibility(View.VISIBLE);
			apps.clear();
			apps.addAll(systemApps);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		if (getIntent() != null) {
			fromSource = getIntent().getStringExtra("from");
		}
		AdCacheService.loadAd(12);
		apps = new ArrayList<>();
		userApps = new ArrayList<>();
		systemApps = new ArrayList<>();
		appListView = (ListView) findViewById(R.id.user_listview);
		userTab = (TextView) findViewById(R.id.user_app);
		systemTab = (TextView) findViewById(R.id.system_app);
		userTab.setOnClickListener(this);
		systemTab.setOnClickListener(this);
		adapter = new AppListAdapter(this, apps);
		appListView.setAdapter(adapter);
		findViewById(R.id.user_title).setOnClickListener(this);
		LocationInfoBean locationInfo = new LocationInfoBean(this);
		HashMap<String, String> segmentation = new HashMap<String, String>();
		segmentation.put("country", locationInfo.getCountry());
		MobclickAgent.onEvent(this, "entry_appmanager_activity_count", segmentation);
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog and removing queued messages stops a pending step from touching this
		// finished screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Releases the ad slot loaded in onCreate.
		AdCacheService.releaseAd(12);
		super.onDestroy();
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

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads on every start, so returning from an uninstall refreshes both lists.
		loadApps();
	}

}
