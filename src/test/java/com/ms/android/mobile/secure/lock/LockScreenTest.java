/*
 * Exercises the lock screen, the unlock tip and their settings through
 * MobileSecuritySupportService on Robolectric. Tests set remote and user lock states in
 * AdPreferences and start the service. They then send system broadcasts (screen on, user present,
 * boot, phone state, charger), advance the host, and look for windows added through the shadow
 * WindowManager. MemoryShadow gives each process 20 MB so the unlock clean has a size to report,
 * and freshProcess resets singletons and static flags before each test.
 */
package com.ms.android.mobile.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.NotificationBarManager;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.lock.permission.OverlayPermissionHelper;
import com.ms.android.mobile.secure.lock.unlock.UnLockFinishActivity;
import com.ms.android.mobile.secure.lock.unlock.UnlockTipWindow;
import com.ms.android.mobile.secure.lock.view.HorizontalProgressBar;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.ms.android.mobile.secure.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenTest.MemoryShadow.class)
public class LockScreenTest {

    /** The host's ActivityManager shadow plus the per-process memory Robolectric does not give (20 MB each). */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // otherPrivateDirty is in kB: 20480 kB is 20 MB, which the unlock test expects as
            // 20480L * 1024 bytes.
            info.otherPrivateDirty = 20480;
            // One entry is returned whatever pids holds.
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final AppHost host = new AppHost();

    /** The app's singletons outlive one test's Application under Robolectric: start each test as a fresh process would. */
    public static void freshProcess() throws Exception {
        AppHost.clearStatic("instance", LockMonitor.class, NotificationBarManager.class, LockActivity.class,
                OverlayPermissionHelper.class);
        // The tip window's INSTANCE is not cleared like the others. Instead its visible flag is
        // set false by reflection, so a tip left showing by an earlier test does not count.
        Field instance = UnlockTipWindow.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Field visible = UnlockTipWindow.class.getDeclaredField("visible");
        visible.setAccessible(true);
        visible.set(instance.get(null), false);
        // The lock activity's static showing flag and enabled state are restored as well.
        LockActivity.isShowing = false;
        LockActivity.setEnabled(true);
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @After
    public void stopServices() {
        host.stop();
    }

    private void startSupportService() {
        host.app.startService(new Intent(host.app, MobileSecuritySupportService.class));
        host.runServices();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private View lockView() {
        for (View v : windows()) {
            // The lock is the window holding an R.id.battery view; null means no lock is showing.
            if (v.findViewById(R.id.battery) != null) return v;
        }
        return null;
    }

    private void screenOn() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Every lock check follows this 1100 ms run, so a lock must appear within it.
        host.run(1100);
    }

    @Test
    public void screenOnShowsLockWithBatteryAndCleanOpensJunkClean() {
        AdPreferences.setRemoteLockState(host.app, "2,0,0,1,1");
        AdPreferences.setUserLockState(host.app, true);
        startSupportService();
        // The broadcast is sticky, so level 57 reaches receivers registered after the send; the
        // lock shows it as "57%".
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        screenOn();

        View lock = lockView();
        assertNotNull(lock);
        assertEquals("57%", ((TextView) lock.findViewById(R.id.battery)).getText().toString());
        lock.findViewById(R.id.clean).performClick();
        // Clean removes the lock window and starts GuideActivity with from set to "lock".
        // GuideActivity goes on to JCActivity, which keeps that extra, after host.run(1500).
        assertNull(lockView());
        Intent guide = shadowOf(host.app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("lock", guide.getStringExtra("from"));
        host.start(guide);
        host.run(1500);
        assertTrue(host.current instanceof JCActivity);
        assertEquals("lock", host.current.getIntent().getStringExtra("from"));
    }

    @Test
    public void unlockShowsTipAndUnlockCleanEndsOnFinishWithSize() throws Exception {
        AdPreferences.setRemoteUnlockState(host.app, "2,0,0,1,1");
        AdPreferences.setLocalUnlockState(host.app, true);
        AdPreferences.setRemoteUnlockShowTime(host.app, 5);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.a";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.a";
        info.applicationInfo.nonLocalizedLabel = "A";
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ShadowActivityManager am = Shadow.extract(host.app.getSystemService(Context.ACTIVITY_SERVICE));
        // One running process for the installed app A; after the clean, the shadow reports it as
        // the package whose background processes were killed.
        am.setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.a", 1234, new String[]{"com.example.a"})));
        startSupportService();

        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // There is no window at 2800 ms and one at 3200 ms, so the tip appears between those two
        // times after the unlock.
        host.run(2800);
        assertEquals(0, windows().size());
        host.run(400);
        assertEquals(1, windows().size());
        // Tapping the tip's parent view closes the tip window, and UnLockCleanActivity opens
        // within 100 ms.
        View tip = windows().get(0).findViewById(R.id.tv_tip_content);
        ((View) tip.getParent()).performClick();
        assertEquals(0, windows().size());

        host.run(100);
        assertEquals("UnLockCleanActivity", host.current.getClass().getSimpleName());
        assertEquals("com.example.a", am.getBackgroundPackage());
        host.run(1600);
        // Robolectric draws no frames: draw the one a device shows once the bar reaches 100 %
        host.current.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        host.run(1500);
        assertTrue(host.current instanceof UnLockFinishActivity);
        // The 20480 kB that MemoryShadow gives the one process, formatted as the app shows it; the
        // size travels in the finish page's "size" extra and its scan_junk_size text.
        String size = Formatter.formatFileSize(host.app, 20480L * 1024);
        assertEquals(size, host.current.getIntent().getStringExtra("size"));
        assertEquals(size, ((TextView) host.current.findViewById(R.id.scan_junk_size)).getText().toString());
        // The clean also stores a last-clean time greater than zero.
        assertTrue(AdPreferences.getLastUnlockCleanTime(host.app) > 0);
    }

    @Test
    public void optInAndOptOutSetTheLockState() {
        Activity main = host.start(new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.main_lock).performClick();
        // The first click, with the lock off, starts LockStartActivity; its OK button enables the
        // lock and finishes.
        Activity start = host.start(shadowOf(host.app).getNextStartedActivity());
        assertTrue(start instanceof LockStartActivity);
        start.findViewById(R.id.ok_button).performClick();
        assertTrue(start.isFinishing());
        assertTrue(AdPreferences.isLockScreenEnabled(host.app));

        main.findViewById(R.id.main_lock).performClick();
        // With the lock on, the same button starts an activity for result; its disable button
        // returns result code 2 and turns the lock off.
        Intent exitIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity exit = host.start(exitIntent);
        exit.findViewById(R.id.tv_disable).performClick();
        assertEquals(2, shadowOf(exit).getResultCode());
        assertFalse(AdPreferences.isLockScreenEnabled(host.app));
    }

    @Test
    public void bootStartsSupportServiceWhichWatchesTheScreen() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        host.run(100);
        assertTrue(host.services.get(MobileSecuritySupportService.class.getName()) != null);
        // The lock states are set after boot and before screen on, and the lock still shows, so
        // the service reads them when the screen turns on.
        AdPreferences.setRemoteLockState(host.app, "2,0,0,1,1");
        AdPreferences.setUserLockState(host.app, true);
        screenOn();
        assertNotNull(lockView());
    }

    @Test
    public void lockRulesFollowModeUserStateAndHourWindow() {
        startSupportService();
        // h is the current hour as AppUtils computes it. (h + 1) % 24 and (h + 23) % 24 are the
        // next and previous hours with wraparound: h = 23 gives 0 and 22, h = 0 gives 1 and 23.
        int h = AppUtils.getTimeValue(System.currentTimeMillis());
        AdPreferences.setUserLockState(host.app, false);
        String[] shown = {"1," + h + "," + (h + 1) % 24 + ",1,1"};
        // The last hidden config differs from the shown one only in its hour fields, which run
        // from the next hour to the previous one and so leave h out.
        String[] hidden = {null, "0,0,0,1,1", "2,0,0,1,1", "1," + (h + 1) % 24 + "," + (h + 23) % 24 + ",1,1"};
        for (String config : hidden) {
            AdPreferences.setRemoteLockState(host.app, config);
            screenOn();
            // The config string is the assertion message, so a failure names its case.
            assertNull(config, lockView());
        }
        AdPreferences.setRemoteLockState(host.app, shown[0]);
        screenOn();
        assertNotNull(shown[0], lockView());
    }

    @Test
    public void ringingCallSuppressesTheLock() {
        AdPreferences.setRemoteLockState(host.app, "2,0,0,1,1");
        AdPreferences.setUserLockState(host.app, true);
        startSupportService();
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The phone-state broadcast makes the service see the new call state: ringing keeps the
        // lock away, and idle lets it show again.
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        screenOn();
        assertNull(lockView());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        screenOn();
        assertNotNull(lockView());
    }

    @Test
    public void chargerShowsLockWhileAForegroundHomeIsListedAfterOwnProcess() {
        AdPreferences.setRemoteLockState(host.app, "2,0,0,1,1");
        AdPreferences.setUserLockState(host.app, true);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        home.activityInfo.name = "Home";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // The own process is listed first at foreground-service importance and the home app after
        // it at foreground importance, so the home app must be found even though it is not first.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(host.app.getPackageName(), 1, null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;
        ActivityManager.RunningAppProcessInfo launcher = new ActivityManager.RunningAppProcessInfo("com.example.home", 2, null);
        launcher.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ShadowActivityManager am = Shadow.extract(host.app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(own, launcher));
        startSupportService();
        // Here power connected, not screen on, brings up the lock.
        host.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        host.run(1100);
        assertNotNull(lockView());
    }

    @Test
    public void releasedMonitorStopsListeningToCalls() {
        startSupportService();
        // Stops the first service and clears the host's record of it, so the second start builds a
        // new service and monitor.
        host.stop();
        host.services.clear();
        startSupportService();
        TelephonyManager tm = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        String finish = host.app.getPackageName() + ".action_finish_quick_charging";
        // Exactly one broadcast with the finish action is sent; a monitor left over from the first
        // service would add a second.
        assertEquals(1, shadowOf(host.app).getBroadcastIntents().stream().filter(i -> finish.equals(i.getAction())).count());
    }

    @Test
    public void tipSlidingOutLeavesNoWindowWhenUnlockedAgainMeanwhile() {
        // Frames follow the clock, so the 500 ms slide-out is still running 200 ms in
        ShadowChoreographer.setPaused(true);
        UnlockTipWindow.getInstance(host.app, 1000).show();
        host.run(1700);
        // The second show comes while the first tip is still leaving; 3000 ms later no window is
        // left.
        UnlockTipWindow.getInstance(host.app, 1000).show();
        host.run(3000);
        assertEquals(0, windows().size());
    }

    @Test
    public void progressBarBuiltInCodeDraws() {
        // No assertion: the test passes if a bar built with only a Context draws without throwing.
        new HorizontalProgressBar(host.app).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }
}
