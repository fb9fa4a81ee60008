/*
 * Drives the phone boost screen against a scripted system. runApps installs three packages and
 * sets the ActivityManager's running processes and services, and each pid's memory is served
 * through ProcessMemoryShadow. scan opens PhoneBoostActivity through AppHost, waits until the
 * boost button becomes clickable, and reads the list rows keyed by app name, with the clipboard
 * row under "clipboard". The tests toggle rows, press boost, and check which packages are
 * force-stopped, the freed size PBFinishActivity shows, and that an unchecked app stays unchecked
 * on later scans.
 */
package com.ms.android.mobile.secure.boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.bean.RunningProcessBean;
import com.ms.android.mobile.secure.common.event.LabelHolder;
import com.ms.android.mobile.secure.common.util.SizeFormatUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.ProcessMemoryShadow.class)
public class PhoneBoostTest {

    /** The host's ActivityManager shadow plus the per-process memory Robolectric does not give. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        /**
         * Memory in KB by pid, filled by process() and service(). The map is static, so entries
         * outlive a test, but runApps writes the same pids again. A pid that is not in the map
         * reads as 0.
         */
        public static final Map<Integer, Integer> pssKb = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                // The value goes into both otherPss and otherPrivateDirty, which
                // Debug.MemoryInfo's total PSS and total private dirty include, so the app sees it
                // whichever total it reads.
                infos[i].otherPss = infos[i].otherPrivateDirty = kb == null ? 0 : kb;
            }
            return infos;
        }
    }

    private final AppHost host = new AppHost();
    private ActivityManager am;
    private ListView list;

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The non-localized label is the name the boost list shows for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int kb) {
        ProcessMemoryShadow.pssKb.put(pid, kb);
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
    }

    private static ActivityManager.RunningServiceInfo service(String pkg, int pid, int kb) {
        ProcessMemoryShadow.pssKb.put(pid, kb);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // The service runs in the package's own process, under the class name "<pkg>.Worker".
        info.service = new ComponentName(pkg, pkg + ".Worker");
        info.process = pkg;
        info.pid = pid;
        return info;
    }

    @Before
    public void runApps() {
        am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        // The app's own process uses Process.myPid() with 20480 KB. Alpha has 5120 KB and Beta
        // 3072 KB.
        shadowOf(am).setProcesses(Arrays.asList(
                process(host.app.getPackageName(), Process.myPid(), 20480),
                process("com.example.alpha", 101, 5120),
                process("com.example.beta", 102, 3072)));
        // Gamma runs only a service; Alpha's service shares its process and adds no row.
        shadowOf(am).setServices(Arrays.asList(service("com.example.alpha", 101, 5120),
                service("com.example.gamma", 103, 2048)));
    }

    @After
    public void stopServices() {
        // Destroys the services the host created during run calls, so they do not outlive the
        // test.
        host.stop();
    }

    /** Opens the boost screen as the app does and lets it scan; returns its rows by app name. */
    private Map<String, RunningProcessBean> scan() throws Exception {
        host.start(new Intent(host.app, PhoneBoostActivity.class));
        View button = host.current.findViewById(R.id.speedupBoost);
        // The boost button becoming clickable marks the end of the scan. waitFor returns silently
        // on timeout, and the assertion after it reports the failure.
        waitFor(button::isClickable);
        assertTrue("scan finished", button.isClickable());
        list = host.current.findViewById(R.id.swipProcessList);
        Map<String, RunningProcessBean> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Null items are skipped, here and in toggle.
            if (item != null) rows.put(((RunningProcessBean) item).isClipboard ? "clipboard" : ((RunningProcessBean) item).appName, (RunningProcessBean) item);
        }
        return rows;
    }

    /** Taps the check box of the row showing the app. */
    private void toggle(String appName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, and the click goes to the row's
            // check_layout listener. If no row matches, an AssertionError names the app.
            View row = list.getAdapter().getView(i, null, list);
            if (list.getAdapter().getItem(i) != null && appName.equals(((TextView) row.findViewById(R.id.tv_processname)).getText().toString())) {
                row.findViewById(R.id.check_layout).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + appName);
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The deadline is fixed once, 20 s of wall time. Each round runs 100 ms of looper time,
        // then sleeps 20 ms so background work can progress.
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) {
            host.run(100);
            Thread.sleep(20);
        }
    }

    @Test
    public void boostListsRunningAppsAndStopsTheCheckedOnes() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Six characters on the clipboard, which count toward the freed size below.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        Map<String, RunningProcessBean> rows = scan();
        // The app itself is protected; every other app is listed with its memory and checked.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Beta", "Gamma", "clipboard")), rows.keySet());
        // 5120 KB shows as 5.0MB. Alpha's service shares pid 101 with its process, so its memory
        // adds no second row.
        assertEquals("5.0MB", rows.get("Alpha").getSizeText());
        assertEquals("2.0MB", rows.get("Gamma").getSizeText());
        assertTrue(rows.get("Alpha").checked && rows.get("Beta").checked && rows.get("Gamma").checked);
        toggle("Beta");
        host.current.findViewById(R.id.speedupBoost).performClick();
        // 6000 ms of looper time, in 100 ms steps, lets the boost animation finish and the finish
        // page start.
        host.run(6000);
        assertEquals(PBFinishActivity.class, host.current.getClass());
        // Alpha's 5120 KB plus Gamma's 2048 KB is 7168 KB, or 7 MB, plus 6 bytes for the clipboard
        // text. Beta was unchecked, so its memory is not counted.
        String freed = SizeFormatUtil.formatSize(7L * 1024 * 1024 + "secret".length());
        assertEquals(freed, ((TextView) host.current.findViewById(R.id.scan_junk_size)).getText().toString());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowActivityManager shadow = shadowOf(am);
        // The packages are stopped after the finish page shows, so the test polls for them.
        waitFor(() -> shadow.isPackageForceStopped("com.example.alpha") && shadow.isPackageForceStopped("com.example.gamma"));
        assertTrue(shadow.isPackageForceStopped("com.example.alpha") && shadow.isPackageForceStopped("com.example.gamma"));
        // The extra second gives a late stop of Beta time to show before its absence is asserted.
        Thread.sleep(1000);
        assertFalse(shadow.isPackageForceStopped("com.example.beta"));
        assertFalse(shadow.isPackageForceStopped(host.app.getPackageName()));
    }

    @Test
    public void uncheckedAppStaysOutOfLaterBoostsUntilCheckedAgain() throws Exception {
        scan();
        toggle("Alpha");
        // Leaving the screen lets the next scan open a new PhoneBoostActivity, which must still
        // remember Alpha as unchecked.
        host.current.onBackPressed();
        Map<String, RunningProcessBean> rows = scan();
        assertFalse(rows.get("Alpha").checked);
        assertTrue(rows.get("Beta").checked);
        toggle("Alpha");
        host.current.onBackPressed();
        assertTrue(scan().get("Alpha").checked);
    }

    @Test
    public void scanEndsWhenTheSystemGivesNoProcessList() throws Exception {
        // Robolectric answers an empty process list with null, as the platform may.
        shadowOf(am).setProcesses(Collections.emptyList());
        // With no process list, only the apps that run services are listed, so Beta, which has
        // only a process, drops out. There is no clipboard row because this test copies nothing.
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Gamma")), scan().keySet());
    }

    /**
     * The qualifiers give the window a 360 by 640 dp size, so the list has room to lay out its
     * rows.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rowAddedAfterTheScanIsLaidOut() throws Exception {
        int rows = scan().size();
        // Posted on the default EventBus, which the screen listens to, as the count check below
        // shows.
        EventBus.getDefault().post(new LabelHolder("note"));
        // The list lays its rows out again when the user next touches the screen.
        list.onTouchModeChanged(true);
        assertEquals(rows + 3, list.getCount());
    }
}
