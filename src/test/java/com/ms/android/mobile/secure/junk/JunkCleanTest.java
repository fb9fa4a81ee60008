/*
 * Drives junk cleaning through the real activities on Robolectric. Helpers write files under
 * external storage, start the local service and wait until its managers subscribe to the event
 * bus, then open JCActivity and poll until the result fragment has an adapter. Tests read the
 * group headers and the activity's junkSize to see which files each group counts. They also check
 * that cleaning deletes only checked rows and clears the clipboard, and cover reentry after a
 * recent clean, a scan that ends while the screen is stopped, subgroup deduplication and the
 * ignore lists.
 */
package com.ms.android.mobile.secure.junk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.event.AppInfo;
import com.ms.android.mobile.secure.common.event.PathHolder;
import com.ms.android.mobile.secure.common.event.TextHolder;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.boost.bean.ProcessBoostManager;
import com.ms.android.mobile.secure.junk.cleaner.BatteryMonitor;
import com.ms.android.mobile.secure.junk.cleaner.JunkCleaner;
import com.ms.android.mobile.secure.junk.cleaner.JunkWhitelistManager;
import com.ms.android.mobile.secure.junk.cleaner.ScanManager;
import com.ms.android.mobile.secure.junk.model.ClipboardScanEvent;
import com.ms.android.mobile.secure.junk.model.JunkItem;
import com.ms.android.mobile.secure.junk.model.JunkMergeContainer;
import com.ms.android.mobile.secure.junk.model.JunkStatistics;
import com.ms.android.mobile.secure.junk.model.JunkSubGroup;
import com.ms.android.mobile.secure.junk.model.ScanStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkCleanTest.RealSleep.class)
public class JunkCleanTest {
    /**
     * On a device SystemClock.sleep waits; Robolectric's moves the shared clock on instead, so the
     * app's polling threads would run the scan's 15 s timeout at once. Here sleeping waits.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Blocks the calling thread for real, so a thread that calls SystemClock.sleep waits
         * instead of moving on the clock the other threads see.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws; setting it again lets the
                // caller still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final AppHost host = new AppHost();
    /**
     * External storage root, set in setUp and the base of every path passed to file().
     */
    private File ext;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics from test to test; each test starts as a new process would.
        AppHost.clearStatic("defaultInstance", EventBus.class);
        AppHost.clearStatic("instance", JunkCleaner.class, ScanManager.class, JunkWhitelistManager.class,
                ProcessBoostManager.class, BatteryMonitor.class);
        ext = Environment.getExternalStorageDirectory();
        // com.inst.app counts as installed, so its cache file lands in the cache group, while
        // com.gone.app, never installed, is what fills the residual group.
        install("com.inst.app");
    }

    /**
     * Registers a package that carries only its name with the shadow PackageManager.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(host.app.getPackageManager()).installPackage(info);
    }

    /**
     * Writes a file of size zero bytes under the external storage root, creating parent folders
     * first; the tests use multiples of 1024 so headers read in whole KB.
     */
    private File file(String path, int size) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Polls up to 400 rounds of host.run(100) plus 10 ms of real sleep, giving the scan's
     * background threads wall-clock time. If the condition is still false after that, the
     * assertion fails with "timed out".
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            host.run(100);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Casts the fragment in R.id.content of the current activity; this throws ClassCastException
     * while another fragment is shown, so callers check scanned() first.
     */
    private JCResultFragment result() {
        return (JCResultFragment) host.current.getFragmentManager().findFragmentById(R.id.content);
    }

    /** The app starts the local service at launch; the test lets its managers come up. */
    private void startLocalService() throws Exception {
        host.app.startService(new Intent(host.app, MobileSecurityLocalService.class));
        host.runServices();
        MobileSecurityLocalService service = (MobileSecurityLocalService) host.services.get(MobileSecurityLocalService.class.getName());
        // Waits until the service reports loaded and scanner ready and the bus has subscribers for
        // TextHolder, ScanStartEvent and ClipboardScanEvent. EventBus hands a post only to
        // subscribers registered when it is posted, so the posts that follow depend on this wait.
        waitFor(() -> service.isLoaded() && service.isScannerReady() && EventBus.getDefault().hasSubscriberForEvent(TextHolder.class)
                && EventBus.getDefault().hasSubscriberForEvent(ScanStartEvent.class) && EventBus.getDefault().hasSubscriberForEvent(ClipboardScanEvent.class));
    }

    private Activity startJunkClean() {
        // Opens the scan screen with "from" set to "main"; LockScreenTest checks that the lock
        // path passes "lock" instead.
        return host.start(new Intent(host.app, JCActivity.class).putExtra("from", "main"));
    }

    private boolean scanned() {
        // True only once the current activity is JCActivity, its content fragment is the result
        // fragment, and that fragment's adapter is set; only then can header() and the rows be
        // read.
        return host.current instanceof JCActivity && host.current.getFragmentManager().findFragmentById(R.id.content) instanceof JCResultFragment
                && result().adapter != null;
    }

    /** The header text of each group: title and size. */
    private String header(int group) {
        JunkListAdapter adapter = result().adapter;
        int pos = 0;
        while (adapter.getHeaderId(pos) != group) pos++;
        // Reached at the first row whose header id equals group. The group must be present among
        // the rows.
        LinearLayout line = (LinearLayout) adapter.getHeaderView(pos, null, null);
        // Children 1 and 2 of the header line are the title and size texts, joined with a space,
        // as in "Cache junk 3.0 KB".
        return ((TextView) line.getChildAt(1)).getText() + " " + ((TextView) line.getChildAt(2)).getText();
    }

    /**
     * The w360dp-h640dp qualifiers give the phone-sized screen on which the list is expected to
     * show below the ad.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scanFindsEachGroupWithItsSize() throws Exception {
        file("Android/data/com.inst.app/cache/a.tmp", 3 * 1024);
        file("Android/data/com.inst.app/files/keep.dat", 11 * 1024);
        file("Download/old.apk", 5 * 1024);
        file("Android/data/com.gone.app/files/x.dat", 7 * 1024);
        file("somesdk/mopub-cache/ad.bin", 9 * 1024);
        file("Android/data/com.white.app/files/w.dat", 13 * 1024);
        file("Android/data/com.skip.app/files/s.dat", 15 * 1024);

        // The service is up before the scan, as the launcher starts it; the user has whitelisted one
        // folder and ignored one package.
        startLocalService();
        // The AppInfo of TYPE_ONE for the com.white.app folder adds one whitelist entry, and the
        // TextHolder adds one ignored package; the wait below confirms both landed.
        EventBus.getDefault().post(new AppInfo(AppInfo.TYPE_ONE, new File(ext, "Android/data/com.white.app").getPath(), null, null));
        EventBus.getDefault().post(new TextHolder("com.skip.app"));
        JunkWhitelistManager jwm = JunkWhitelistManager.getInstance(host.app);
        waitFor(() -> jwm.getWhitelistPatches().size() == 1 && jwm.getIgnoredPackageList().size() == 1);

        startJunkClean();
        waitFor(this::scanned);
        // Headers 0 to 3 are the cache, APK, residual and ad groups. The 11 KB keep.dat of the
        // installed app, the 13 KB whitelisted folder and the 15 KB ignored package appear in none
        // of them.
        assertEquals("Cache junk 3.0 KB", header(0));
        assertEquals("Obsolete APKs 5.0 KB", header(1));
        assertEquals("Residual files 7.0 KB", header(2));
        assertEquals("Ad junk 9.0 KB", header(3));
        // junkSize is the sum of the four groups: 3 + 5 + 7 + 9 = 24 KB, or 24 576 bytes.
        assertEquals(24 * 1024, ((JCActivity) host.current).junkSize);
        // On a phone screen the result rows show below the page's ad.
        host.run(500);
        View list = result().getView().findViewById(R.id.list);
        // The list must be both shown and given a non-zero height, meaning it was laid out on
        // screen and not merely added.
        assertTrue(list.isShown() && list.getHeight() > 0);

        // Leaving and coming back scans afresh: the first scan's task and flags do not block it.
        host.current.onBackPressed();
        startJunkClean();
        waitFor(this::scanned);
        // The second pass gives the same residual size and total as the first, so nothing from the
        // first scan is counted twice or left out.
        assertEquals("Residual files 7.0 KB", header(2));
        assertEquals(24 * 1024, ((JCActivity) host.current).junkSize);
    }

    @Test
    public void cleanDeletesTheSelectedFilesAndClipboardThenOpensTheFinishPage() throws Exception {
        File cache = file("Android/data/com.inst.app/cache/a.tmp", 3 * 1024);
        File keep = file("Android/data/com.inst.app/files/keep.dat", 11 * 1024);
        File apk = file("Download/old.apk", 5 * 1024);
        File residual = file("Android/data/com.gone.app/files/x.dat", 7 * 1024);
        File ad = file("somesdk/mopub-cache/ad.bin", 9 * 1024);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip "hello" gives the clipboard part of the clean something to clear.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"));

        startJunkClean();
        // The counter is looked up before the scan ends, and that same TextView is checked
        // afterwards, so it must be the view the scan page kept updating.
        TextView cacheCounter = host.current.findViewById(R.id.cache_size);
        waitFor(this::scanned);
        // The scan page's counter followed the cache group as it grew.
        assertEquals("3.0 KB", cacheCounter.getText().toString());
        // The user unchecks the APK row.
        JunkListAdapter adapter = result().adapter;
        // Header id 1 is the APK group; clicking child 3 of each of its rows unchecks it, which is
        // why old.apk survives the clean.
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            if (adapter.getHeaderId(pos) == 1) {
                ((LinearLayout) adapter.getView(pos, null, null)).getChildAt(3).performClick();
            }
        }
        host.current.findViewById(R.id.junk_clear_bottom_button).performClick();
        // The wait covers both the switch to JCFinishActivity and the removal of all three checked
        // files.
        waitFor(() -> host.current instanceof JCFinishActivity && !cache.exists() && !residual.exists() && !ad.exists());

        assertTrue(apk.exists());
        assertTrue(keep.exists());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The finish page was opened by a clean, not by reentry, so isMobileSecurityed is false;
        // the default of true makes a missing extra fail.
        assertFalse(host.current.getIntent().getBooleanExtra("isMobileSecurityed", true));
        // Cache, residual and ad files (19 KB) and the clipboard text (5 B) were cleaned.
        assertEquals("19KB", ((TextView) host.current.findViewById(R.id.scan_junk_size)).getText().toString());
    }

    @Test
    public void reentryWithinFiveMinutesOfACleanOfEveryGroupOpensTheFinishPage() throws Exception {
        // The last clean is saved as 60 000 ms (one minute) ago, inside the five minutes the test
        // name gives.
        AppUtils.saveCleanTime(host.app, System.currentTimeMillis() - 60000);
        // selectedStates is a static field that the next JCActivity reads; all five set to true
        // means every group was cleaned last time.
        JCResultFragment.selectedStates = new boolean[]{true, true, true, true, true};
        startJunkClean();
        host.run(500);
        // Within 500 ms the activity has moved on to JCFinishActivity, which shows the
        // MobileSecurityed_tip text.
        assertEquals(JCFinishActivity.class, host.current.getClass());
        assertEquals(host.app.getString(R.string.MobileSecurityed_tip),
                ((TextView) host.current.findViewById(R.id.scan_junk_size_description)).getText().toString());

        // The memory group was covered, the APKs were not: the scan leaves the clipboard out and still ends.
        ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "hello"));
        file("Download/old.apk", 5 * 1024);
        // Index 1, the APK group, is now false. The clean time is still about a minute old, yet
        // the screen scans again and counts only old.apk, so junkSize is exactly 5 KB.
        JCResultFragment.selectedStates = new boolean[]{true, false, true, true, true};
        startJunkClean();
        waitFor(this::scanned);
        assertEquals("Obsolete APKs 5.0 KB", header(1));
        assertEquals(5 * 1024, ((JCActivity) host.current).junkSize);
    }

    @Test
    public void scanThatEndsWhileTheUserIsAwayShowsItsResultOnReturn() throws Exception {
        file("Download/old.apk", 5 * 1024);
        // Built through an ActivityController so the test can step the lifecycle by hand; setup()
        // takes the activity to resumed.
        ActivityController<JCActivity> controller = Robolectric.buildActivity(JCActivity.class,
                new Intent(host.app, JCActivity.class).putExtra("from", "main")).setup();
        // host.current is set so that scanned() and header() look at this activity.
        host.current = controller.get();
        // The user switches to another app during the scan, which ends while the screen is stopped.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Waiting on the static scanComplete flag makes sure the scan ends while the activity is
        // stopped, before the restart.
        waitFor(() -> JunkFlags.scanComplete);
        controller.restart().resume();
        waitFor(this::scanned);
        assertEquals("Obsolete APKs 5.0 KB", header(1));

        // Once destroyed the screen takes no more events.
        controller.pause().stop().destroy();
        // The destroyed activity must have unregistered itself from the default bus.
        assertFalse(EventBus.getDefault().isRegistered(host.current));
    }

    /**
     * Builds a one-item subgroup of size 10 at the given path. A non-null groupKey marks the item
     * grouped and becomes its subtitle, so grouped entries with the same name merge into one item.
     */
    private static JunkSubGroup entry(String name, String path, String groupKey) {
        JunkItem item = new JunkItem(2, null, 10, name, 1, true, path, name, path, null);
        item.isGrouped = groupKey != null;
        item.subtitle = groupKey;
        JunkSubGroup entry = new JunkSubGroup();
        entry.setItem(item);
        return entry;
    }

    /** Each path is listed and counted once in its same-named subgroup. */
    @Test
    public void subgroupEntriesAreListedAndCountedOnce() {
        JunkMergeContainer group = new JunkMergeContainer();
        group.setItem(new JunkStatistics());
        group.addSubItem(entry("app", "/a", null));
        group.addSubItem(entry("app", "/b", null));
        group.addSubItem(entry("app", "/a", null));
        group.addSubItem(entry("cache", "/c1", "k"));
        group.addSubItem(entry("cache", "/c1", "k"));
        group.addSubItem(entry("cache", "/c2", "k"));
        group.addSubItem(entry("unnamed", "", null));
        group.addSubItem(entry("unnamed", "/d", null));

        // Eight entries go in and two repeats (/a and /c1) are dropped: app keeps /a and /b, cache
        // becomes one item listing /c1 and /c2, and unnamed keeps its two paths.
        assertEquals(2, ((JunkSubGroup) group.getChildren().get(0)).getItems().size());
        assertEquals(1, ((JunkSubGroup) group.getChildren().get(1)).getItems().size());
        assertEquals(Arrays.asList("/c1", "/c2"), ((JunkSubGroup) group.getChildren().get(1)).getItems().get(0).childPaths);
        assertEquals(2, ((JunkSubGroup) group.getChildren().get(2)).getItems().size());
        // Six distinct paths at 10 each give 60, both in the statistics item and in getTotalSize.
        assertEquals(60, ((JunkStatistics) group.getItem()).totalSize);
        assertEquals(60, group.getTotalSize());
    }

    @Test
    public void ignoreListKeepsWhatTheUserUncheckedInPhoneBoost() throws Exception {
        startLocalService();
        // The user unchecks two apps in phone boost, then checks one of them again.
        EventBus.getDefault().post(new TextHolder("com.a.app"));
        EventBus.getDefault().post(new TextHolder("com.b.app"));
        JunkWhitelistManager jwm = JunkWhitelistManager.getInstance(host.app);
        waitFor(() -> jwm.getIgnoredPackageList().size() == 2);
        // A PathHolder for com.b.app takes it off the ignored list and puts it on the not-ignored
        // one, leaving one entry in each.
        EventBus.getDefault().post(new PathHolder("com.b.app"));
        waitFor(() -> jwm.getNotIgnoredPackageList().size() == 1 && jwm.getIgnoredPackageList().size() == 1);

        // A new manager reads the lists back from the database.
        jwm.unregister();
        JunkWhitelistManager reloaded = JunkWhitelistManager.getInstance(host.app);
        assertEquals(Arrays.asList("com.a.app"), reloaded.getIgnoredPackageList());
        assertEquals(Arrays.asList("com.b.app"), reloaded.getNotIgnoredPackageList());
        // Phone boost protects the ignored package, not every installed one.
        assertTrue(reloaded.getAllIgnoredPackages().contains("com.a.app"));
        assertFalse(reloaded.getAllIgnoredPackages().contains("com.b.app"));
        assertFalse(reloaded.getAllIgnoredPackages().contains("com.inst.app"));
    }
}
