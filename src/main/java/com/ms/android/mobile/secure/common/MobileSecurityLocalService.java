/*
 * Runs the app's local background service. onCreate registers a package add/remove receiver and
 * then starts separate threads that build the app label map, create the whitelist, cleaner,
 * battery and boost singletons, and obtain the scan manager. Until those threads finish, the
 * fields they set stay null, so callers check loaded and isScannerReady before using them.
 * PackageChangeReceiver keeps appLabels up to date once loaded is true. onStart puts the service
 * in the foreground and onDestroy unregisters what onCreate registered.
 */
package com.ms.android.mobile.secure.common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.boost.bean.ProcessBoostManager;
import com.ms.android.mobile.secure.common.event.MarkerF;
import com.ms.android.mobile.secure.common.event.MarkerM;
import com.ms.android.mobile.secure.common.event.MarkerO;
import com.ms.android.mobile.secure.common.event.MarkerP;
import com.ms.android.mobile.secure.common.event.MarkerY;
import com.ms.android.mobile.secure.common.util.LauncherDetector;
import com.ms.android.mobile.secure.common.util.ScanExecutor;
import com.ms.android.mobile.secure.junk.cleaner.BatteryMonitor;
import com.ms.android.mobile.secure.junk.cleaner.JunkCleaner;
import com.ms.android.mobile.secure.junk.cleaner.JunkWhitelistManager;
import com.ms.android.mobile.secure.junk.cleaner.ScanManager;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobileSecurityLocalService extends Service {

    /**
     * Set by ServiceInitTask on a background thread; null until that task runs.
     */
    public JunkCleaner cacheCleaner;

    /**
     * Thread-safe set shared with callers of collectPackages and getPackageSet, which get this
     * same instance rather than a copy.
     */
    public Set ignoredPackages;

    private JunkWhitelistManager whitelistManager;


    private LauncherDetector appListLoader;

    /**
     * Static, so it is shared across every instance of the service and stays set after the service
     * is destroyed.
     */
    public static BatteryMonitor batteryMonitor;

    private ProcessBoostManager boostManager;

    private MobileSecurityApplication msa;

    private PackageChangeReceiver packageChangeReceiver;

    /**
     * Depends on ServiceInitTask having assigned whitelistManager; called earlier it throws a
     * NullPointerException.
     */
    public Set<String> getJunkPackages() {
        return this.whitelistManager.getNotIgnoredPackageSet();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Reports false until ScannerInitTask has stored the scanner, then defers to the scanner's own
     * readiness.
     */
    public boolean isScannerReady() {
        if (scanner == null) {
            return false;
        }
        return scanner.isReady();
    }

    private Timer timer;

    private Thread scanThread;

    @Override
    public void onCreate() {
        super.onCreate();

        appListLoader = new LauncherDetector(this);

        packageChangeReceiver = new PackageChangeReceiver();
        // The receiver reads loaded and appLabels through this reference, so it must be set before
        // registration delivers any broadcast.
        packageChangeReceiver.service = this;

        final IntentFilter packageChangeFilter = new IntentFilter();
        packageChangeFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageChangeFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageChangeFilter.addDataScheme("package");
        // Registered before the label map exists; the receiver ignores broadcasts until
        // MapLoadTask sets loaded to true.
        this.registerReceiver(packageChangeReceiver, packageChangeFilter);

        msa = (MobileSecurityApplication) getApplication();
        msa.setScreenTracked(true);
        ignoredPackages = new CopyOnWriteArraySet();

        // Cleared before the map thread starts, so a package broadcast that arrives meanwhile is
        // not applied to a map that does not exist yet.
        loaded = false;
        Thread mapLoadThread = new Thread(new MapLoadTask());
        mapLoadThread.start();

        initThread = new Thread(new ServiceInitTask());
        initThread.start();

        scanThread = new Thread(new ScannerInitTask(this));
        scanThread.start();

        // Guarded because onStart also registers, and EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Thread noOpThread = new Thread(new NoOpTask(this));
        noOpThread.start();

        // Reset on every service creation; commit writes synchronously before MarkerM is posted.
        msa.getPrefs().edit().putBoolean("is_torch_on", false).commit();
        EventBus.getDefault().post(new MarkerM());
    }


    @Override
    public void onDestroy() {
        // The managers stay null if ServiceInitTask has not run yet, hence the null checks before
        // unregistering.
        if (boostManager != null) {
            boostManager.unregister();
        }

        if (whitelistManager != null) {
            whitelistManager.unregister();
        }


        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(packageChangeReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public Set getPackageSet() {
        return collectPackages();
    }

    /**
     * Merges the whitelist manager's package list into ignoredPackages. When the application's
     * last timestamp is 0, the set is cleared first, so it holds only the current list. Otherwise
     * entries from earlier calls remain. Returns the shared set itself. Needs ServiceInitTask to
     * have set whitelistManager.
     */
    public Set collectPackages() {
        List<String> packages = whitelistManager.getIgnoredPackageList();
        long timestamp = ((MobileSecurityApplication) getApplication()).getLastTimestamp();
        if (timestamp == 0 && ignoredPackages != null) {
            ignoredPackages.clear();
        }

        for (String packageName : packages) {
            ignoredPackages.add(packageName);
        }

        return ignoredPackages;
    }

    /**
     * Call only after isScannerReady returns true; scanner is null until ScannerInitTask runs.
     */
    public ScanExecutor getScanExecutor() {
        return scanner.getScanner();
    }

    private Thread initThread;

    class MapLoadTask implements Runnable {
        public MapLoadTask() {
        }

        @Override
        public final void run() {
            loaded = false;
            LauncherDetector loader = new LauncherDetector(MobileSecurityLocalService.this);
            // appLabels is written before loaded becomes true; both are volatile, so a thread that
            // sees loaded as true also sees the new map. The synchronized wrapper lets the
            // receiver's put and remove run safely beside other readers.
            appLabels = Collections.synchronizedMap(loader.getAppLabelMap());

            loaded = true;
        }
    }

    /**
     * Assigns the scanner. Until it does, isScannerReady reports false.
     */
    class ScannerInitTask implements Runnable {
        public MobileSecurityLocalService service;

        ScannerInitTask(MobileSecurityLocalService service) {
            this.service = service;
        }

        @Override
        public final void run() {
            // The volatile write makes the scanner visible to isScannerReady and getScanExecutor
            // on other threads.
            service.scanner = ScanManager.getInstance(service);
        }
    }


    class NoOpTask implements Runnable {
        public MobileSecurityLocalService service;

        NoOpTask(MobileSecurityLocalService service) {
            this.service = service;
        }

        @Override
        public final void run() {
        }
    }

    class ServiceInitTask implements Runnable {
        public ServiceInitTask() {
        }

        @Override
        public final void run() {
            // register is called right after each singleton is fetched; onDestroy makes the
            // matching unregister calls.
            whitelistManager = JunkWhitelistManager.getInstance(MobileSecurityLocalService.this);
            whitelistManager.register();

            cacheCleaner = JunkCleaner.getInstance(MobileSecurityLocalService.this);


            batteryMonitor = BatteryMonitor.getInstance(MobileSecurityLocalService.this);


            boostManager = ProcessBoostManager.getInstance(MobileSecurityLocalService.this);
            boostManager.register();
        }
    }

    public Map getAppLabels() {
        return appLabels;
    }


    public volatile ScanManager scanner;

    public volatile Map appLabels;

    public volatile boolean loaded;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.msa = (MobileSecurityApplication) this.getApplication();
        // The flags argument is replaced with 1 before passing on; the base implementation calls
        // onStart, which puts the service in the foreground.
        return super.onStartCommand(intent, 1, startId);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MarkerF eventMarker) {
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MarkerO eventMarker) {
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MarkerP eventMarker) {
    }


    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MarkerY eventMarker) {
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Notification note = new Notification(R.drawable.courgar_shield_icon_trans, "Foreground Service Started.", System.currentTimeMillis());


        // Any id but 0, which Android takes as "not in the foreground", and 1, the toolbar's.
        this.startForeground(2, note);
    }
}
