/*
 * Robolectric checks of UserActivity, the installed-apps screen. install registers a package with
 * its label, flags and code size in Robolectric's package manager. rows builds each adapter row
 * and joins its name and size text. The first test waits for the list to fill, checks that the
 * user and system tabs split the two apps, and checks that the uninstall button starts
 * ACTION_DELETE for Alpha. The second test restarts the screen during its first load and requires
 * every progress dialog to be closed once loading ends.
 */
package com.ms.android.mobile.secure.softwaremanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    private final AppHost host = new AppHost();

    private void install(String pkg, String label, int flags, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED is always added; passing 0 gives a user app and FLAG_SYSTEM a system app.
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        // The PackageStats are stored with the package, so a size query on it returns codeSize.
        shadowOf(host.app.getPackageManager()).addPackage(info, stats);
    }

    /** Name and size text of each row the list shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // For example, "Alpha 1.5 MB".
            rows.add(((TextView) row.findViewById(R.id.app_name)).getText() + " " + ((TextView) row.findViewById(R.id.app_size)).getText());
        }
        return rows;
    }

    @Test
    public void listsUserAndSystemAppsAndUninstallsOne() throws Exception {
        // 1536 × 1024 = 1,572,864 bytes, expected as "1.5 MB"; 3 × 1024 × 1024 is expected as "3.0
        // MB".
        install("com.example.alpha", "Alpha", 0, 1536 * 1024);
        install("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, 3 * 1024 * 1024);
        host.start(new Intent(host.app, UserActivity.class));
        ListView list = host.current.findViewById(R.id.user_listview);
        // Polls until the adapter has rows or 5 s pass; the rows are then read after a further 300
        // ms run.
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            host.run(100);
            Thread.sleep(20);
        }
        host.run(300);
        List<String> user = rows(list);
        // contains rather than equality, so other user packages in the list don't fail the check.
        assertTrue(user.toString(), user.contains("Alpha 1.5 MB") && !user.contains("Settings 3.0 MB"));
        host.current.findViewById(R.id.system_app).performClick();
        // The system tab must list Settings and nothing else.
        assertEquals(Arrays.asList("Settings 3.0 MB"), rows(list));
        host.current.findViewById(R.id.user_app).performClick();
        // The row index comes from the user list read earlier, so this relies on the order being
        // the same after switching back.
        list.getAdapter().getView(user.indexOf("Alpha 1.5 MB"), null, list).findViewById(R.id.riple_uninstall).performClick();
        Intent uninstall = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The data URI is "package:" followed by the package name.
        assertEquals("package:com.example.alpha", uninstall.getDataString());
    }

    @Test
    public void returnDuringALoadLeavesNoSpinnerOpen() throws Exception {
        install("com.example.alpha", "Alpha", 0, 1536 * 1024);
        ActivityController<UserActivity> screen = Robolectric.buildActivity(UserActivity.class).create().start().resume();
        // The dialog opened by the first load.
        Dialog first = ShadowDialog.getLatestDialog();
        // The user leaves and comes back before the first load has ended; onStart loads again.
        screen.pause().stop().restart().start().resume();
        ListView list = screen.get().findViewById(R.id.user_listview);
        for (long end = System.currentTimeMillis() + 5000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            host.run(100);
            Thread.sleep(20);
        }
        host.run(300);
        // The dialog from the first load and the newest one must both be closed.
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
