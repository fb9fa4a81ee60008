/*
 * Asks the user to turn the lock screen on, using the activity_gift layout. OK stores the on
 * state, logs an event and may open a chain of settings screens. That chain runs only when the
 * model string contains none of three hard-coded substrings and the app op check fails: first a
 * vendor permission editor, else a second vendor screen, else the system app details page. One
 * second later it also opens PopPermissionActivity. The activity finishes right after OK, and
 * cancel behaves like back.
 */
package com.ms.android.mobile.secure.lock;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.common.BaseActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the user to turn the lock screen on.
 */
public class LockStartActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = LockStartActivity.class.getSimpleName();
    private ImageView cancelButton;
    private TextView okButton;
    private LocationInfoBean locationInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        locationInfoBean = new LocationInfoBean(LockStartActivity.this);
        
        initViews();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("country", locationInfoBean.getCountry());
        MobclickAgent.onEvent(LockStartActivity.this,
                "entry_lockopen_activity_count",
                maps);
        MobileSecurityApplication.instance.sendScreenView(TAG);
    }

    private void initViews() {
        this.cancelButton = (ImageView) findViewById(R.id.cancel_button);

        this.okButton = (TextView) findViewById(R.id.ok_button);

        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    // checks through reflection whether app op 24 (system alert window) is allowed
    public static boolean isAppOpsAllowed(Context context) {
        try {
            // The service is looked up by string name and checkOp is called through reflection, so
            // a missing service, a missing method or a failed call all return false instead of
            // throwing.
            Object service = context.getSystemService("appops");
            if (service == null) {
                return false;
            }
            Class<?> clazz = service.getClass();
            Method method = clazz.getMethod("checkOp", int.class, int.class,
                    String.class);
            if (method != null) {
                // Outside an incoming binder call, getCallingUid returns this process's own uid.
                // Only MODE_ALLOWED counts; ignored, errored and default modes all give false.
                int result = (Integer) method
                        .invoke(service,
                                24,
                                android.os.Binder.getCallingUid(),
                                context.getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception  e) {
            return false;
        }
    }

    private void requestPermission() {
        // Any model name containing one of the three substrings skips the settings chain, whatever
        // the permission state.
        if (!Build.MODEL.contains("Nexus") && !Build.MODEL.contains("LG") && !Build.MODEL.contains("SM") && !isAppOpsAllowed(LockStartActivity.this)){
                openMiuiPermissionEditor();
        }
    }

    private void openMiuiPermissionEditor() {
        Intent intent = new Intent();
        // Explicit component in another package; when it is absent, startActivity throws and the
        // next screen in the chain is tried.
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("extra_pkgname", getPackageName());
        try{
            startActivity(intent);
        } catch (Exception e){
            openHuaweiPermissionMonitor();
        }
        // The delayed screen is posted whether or not any settings screen opened; the Handler
        // binds to the calling thread's looper, here the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openPopPermission();
            }
        }, 1000);

    }





    private void openHuaweiPermissionMonitor(){
        Intent intent = new Intent();
        // NEW_TASK is set here and on the delayed screen; the other two intents in the chain are
        // started without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        intent.setComponent(comp);
        intent.putExtra("extra_pkgname", getPackageName());
        try{
            startActivity(intent);
        } catch (Exception e){
            openAppDetailsSettings();
        }
    }

    private void openAppDetailsSettings(){
        // Final fallback: the system app details page, addressed with a package: URI naming this
        // app.
        String pkgName = "package:" + getPackageName();
        Uri permissionURI = Uri.parse(pkgName);
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissionURI);
        startActivity(intent);
    }

    private void openPopPermission(){
        Intent intent = new Intent(LockStartActivity.this,PopPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_button:
            onBackPressed();
            break;
        case R.id.ok_button:
            // The on state is saved before the permission check, so it is kept even if no settings
            // screen opens.
            AdPreferences.setUserLockState(LockStartActivity.this, true);
            Map<String, String> map = new HashMap<String, String>();
            map.put("country", locationInfoBean.getCountry());
            MobclickAgent.onEvent(LockStartActivity.this,
                    "entry_lockopen_activity_ok_btn_count", map);
            requestPermission();
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
}
