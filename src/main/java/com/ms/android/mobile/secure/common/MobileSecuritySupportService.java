/*
 * Runs the support service that BootServiceReceiver starts. onCreate logs an analytics event
 * carrying the country and MobileSecurityApplication.serviceStartFlag, starts the ad cache and
 * weather services when preferences enable them, fetches the lock and notification bar singletons,
 * reads the ad retry interval, subscribes to EventBus and starts the screenshot helper. FlagHolder
 * events and each start command switch the notification bar; onDestroy leaves the foreground and
 * releases the singletons, the subscription and the screenshot helper. onStartCommand returns
 * START_NOT_STICKY, so Android does not restart the service on its own after killing it.
 */
package com.ms.android.mobile.secure.common;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.screenshot.ScreenShotHelper;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.ads.internal.weather.WeatherService;
import com.ms.android.mobile.secure.common.event.FlagHolder;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.common.util.StringUtils;
import com.ms.android.mobile.secure.lock.LockMonitor;
import com.ms.android.mobile.secure.main.AdSwitchHelper;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileSecuritySupportService extends Service {
    private static final String TAG = MobileSecuritySupportService.class.getSimpleName();

    private NotificationBarManager notificationBarManager;
    private LockMonitor lockManager;

    private LocationInfoBean locationInfo;

    private long retryIntervalMs;

    /**
     * Enters the foreground only below API 18; any exception is swallowed so that service creation
     * goes on.
     */
    private void startForegroundCompat() {
        try {
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(9527518, null);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Needs onCreate to have set notificationBarManager.
     */
    public void setNotificationBarEnabled(boolean enabled) {
        notificationBarManager.setEnabled(enabled);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationInfo = new LocationInfoBean(this);

        Map<String, String> map = new HashMap<String, String>();
        String country = locationInfo.getCountry();


        map.put("country", country);
        // serviceStartFlag is whatever BootServiceReceiver last stored; the empty-string
        // concatenation turns the int into text for the event map.
        map.put("flag", MobileSecurityApplication.serviceStartFlag + "");

        MobclickAgent.onEvent(this, "create_support_service_count", map);

        int remoteCacheState = AdPreferences.getRemoteCacheState(this);
        // Only state 1 starts the ad cache service; every other value leaves it stopped.
        if (remoteCacheState == 1) {
            startService(new Intent(this, AdCacheService.class));
        }

        boolean weatherOpen = AdPreferences.isWeatherOpen(this);
        if (weatherOpen) {
            startService(new Intent(this, WeatherService.class));
        }

        lockManager = LockMonitor.getInstance(this);
        notificationBarManager = NotificationBarManager.getInstance(this);
        String day = (String) AppUtils.getPreference(this, "config", "splash_int_show_day", String.class, "");
        String today = AppUtils.getToday();
        int splashShowCount = (Integer) AppUtils.getPreference(this, "config", "splash_int_show_count",
                Integer.class, 0);
        boolean isNewUser = (Boolean) AppUtils.getPreference(this, "config", "is_new_user", Boolean.class, true);

        // Starts at 10 seconds and is replaced by the stored interval in seconds only when that
        // value is positive; for example, a stored 30 gives 30000 ms, while 0 or a negative value
        // keeps 10000 ms.
        retryIntervalMs = 10 * 1000;
        long retryTime = AdPreferences.getAdRequestInterval(this, 5);
        if (retryTime > 0) {
            retryIntervalMs = retryTime * 1000;
        }

        long loadLastTime = (Long) AppUtils.getPreference(this, "config", "service_int_loaded_time", Long.class, 0);
        long currentTime = System.currentTimeMillis();
        // Milliseconds since the last recorded load; an unset preference reads as 0, so this
        // becomes the full current time.
        long sinceLastLoad = currentTime - loadLastTime;


        if (sinceLastLoad >= retryIntervalMs && (splashShowCount < 3 || StringUtils.isEmpty(day) || !day.equals(today))
                && !isNewUser) {
        }
        startForegroundCompat();


        // Registration follows the assignment of notificationBarManager, so FlagHolder events
        // never see it null.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ScreenShotHelper.getInstance().start(getApplicationContext());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes any notification tied to the foreground state.
        stopForeground(true);

        if (lockManager != null) {
            lockManager.release();
        }

        if (notificationBarManager != null) {
            notificationBarManager.destroy();
        }
        // Checked first because unregistering a subscriber that is not registered only logs a
        // warning and does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        ScreenShotHelper.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread. notificationBarManager is set before registration, and any
     * exception from setEnabled is only logged.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(FlagHolder holder) {
        try {
            notificationBarManager.setEnabled(holder.isEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (AdSwitchHelper.isNotifyBarEnabled(this)) {
            // onStartCommand runs on the main thread, so this Handler posts the delayed task to
            // the main looper. Turning the bar off and then on after one second rebuilds it from
            // its current state.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setNotificationBarEnabled(false);
                    setNotificationBarEnabled(true);
                }
            }, 1 * 1000);
        }
        return START_NOT_STICKY;
    }

}
