/*
 * Robolectric checks of the screen offered after a package is added, removed or updated. The
 * install test writes the remote and user apk-clean preferences, fakes one running service of the
 * package with 2048 KB of PSS through PhoneBoostTest's shadow, and installs a package labelled
 * Alpha. broadcast sends an explicit package intent, then polls until AppCleanActivity is current
 * and returns the newest dialog. Cleaning must lead to UnLockFinishActivity showing the freed
 * size, and cancelling after a removal must finish the screen and start nothing. The update test
 * sends the replacing pair and expects no activity at all.
 */
package com.ms.android.mobile.secure.outer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.format.Formatter;
import android.widget.TextView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.boost.PhoneBoostTest;
import com.ms.android.mobile.secure.lock.unlock.UnLockFinishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.ProcessMemoryShadow.class)
public class AppCleanTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /**
     * Sends the system's package broadcast to the receiver its manifest filter resolves to (Robolectric
     * registers manifest receivers without their data scheme) and returns the dialog then shown.
     */
    private Dialog broadcast(String action) throws InterruptedException {
        send(new Intent(action, Uri.parse("package:com.example.alpha")));
        // Real sleeps between host runs give other threads wall-clock time; the loop ends once
        // AppCleanActivity is current or after 5 s.
        for (long end = System.currentTimeMillis() + 5000; !(host.current instanceof AppCleanActivity) && System.currentTimeMillis() < end; ) {
            host.run(100);
            Thread.sleep(20);
        }
        // Fails here if the 5 s ran out first.
        assertTrue(host.current instanceof AppCleanActivity);
        return ShadowDialog.getLatestDialog();
    }

    private void send(Intent intent) {
        // Takes the first matching receiver; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        ActivityInfo receiver = host.app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo;
        // setClassName returns the same intent, now addressed to that receiver class.
        host.app.sendBroadcast(intent.setClassName(receiver.packageName, receiver.name));
    }

    @Test
    public void installAndRemovalOfferACleanNamingTheApp() throws Exception {
        // updateOffersNoClean writes the same two settings, so the replacing flag is the only
        // difference between the tests.
        AdPreferences.setRemoteApkCleanState(host.app, "2,0,24,1,1");
        AdPreferences.setUserApkCleanState(host.app, true);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.alpha", "com.example.alpha.Worker");
        service.process = "com.example.alpha";
        service.pid = 101;
        // Keyed by pid 101, the pid given to the fake service above, so the shadow reports 2048 KB
        // for that process.
        PhoneBoostTest.ProcessMemoryShadow.pssKb.put(101, 2048);
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(service));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.alpha";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Alpha";
        shadowOf(host.app.getPackageManager()).installPackage(info);

        Dialog dialog = broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_below)).getText().toString().contains("Alpha was installed"));
        ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's ActivityManager shadow records the package last passed to
        // killBackgroundProcesses, so the install path must have asked to kill Alpha's background
        // processes.
        assertEquals("com.example.alpha", shadowOf(am).getBackgroundPackage());
        dialog.findViewById(R.id.tv_clean).performClick();
        host.run(2000);
        assertEquals(UnLockFinishActivity.class, host.current.getClass());
        // 2048 KB of PSS times 1024 gives 2,097,152 bytes, and the result screen must show exactly
        // that size as formatted by Formatter.
        assertEquals(Formatter.formatFileSize(host.app, 2048 * 1024),
                ((TextView) host.current.findViewById(R.id.scan_junk_size)).getText().toString());

        // The package is already gone from the package manager when the removal broadcast arrives,
        // yet the dialog must still name Alpha.
        shadowOf(host.app.getPackageManager()).deletePackage("com.example.alpha");
        dialog = broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_below)).getText().toString().contains("Alpha was removed"));
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(host.current.isFinishing());
        // Cancel must finish the screen without starting anything else.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void updateOffersNoClean() throws Exception {
        AdPreferences.setRemoteApkCleanState(host.app, "2,0,24,1,1");
        AdPreferences.setUserApkCleanState(host.app, true);
        // An update sends a removal, then an addition, both flagged as replacing.
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")).putExtra(Intent.EXTRA_REPLACING, true));
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")).putExtra(Intent.EXTRA_REPLACING, true));
        // No condition is polled here: twenty rounds give about 2 s of host time and 400 ms of
        // real sleep before the check.
        for (int i = 0; i < 20; i++) {
            host.run(100);
            Thread.sleep(20);
        }
        // No activity became current at any point.
        assertNull(host.current);
    }
}
