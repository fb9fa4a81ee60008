/*
 * Robolectric checks of the settings switches, the tips dialog, the notification toolbar and the
 * launcher shortcuts. setUp resets process state through LockScreenTest and writes the same remote
 * state for all five features, and the host is stopped after each test. await polls a condition
 * while advancing both real time and the main looper. installCleanOpens feeds an install straight
 * to AppChangeReceiver and reports whether AppCleanActivity was queued to start. The tests tie
 * each settings switch or dialog choice to its feature check, and each toolbar button to a
 * GuideActivity route.
 */
package com.ms.android.mobile.secure.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.view.TipsDialog;
import com.ms.android.mobile.secure.lock.LockScreenTest;
import com.ms.android.mobile.secure.lock.unlock.UnLockCleanActivity;
import com.ms.android.mobile.secure.main.AdSwitchHelper;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.ms.android.mobile.secure.main.MainActivity;
import com.ms.android.mobile.secure.outer.AppChangeReceiver;
import com.ms.android.mobile.secure.outer.AppCleanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The order must match featureChecks: index i of one belongs to index i of the other.
     */
    private static final int[] SWITCHES = {R.id.img_off_on, R.id.img_unlock_off_on, R.id.f1_appclean_img_off_on,
            R.id.img_notification_off_on, R.id.img_short_off_on};
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        LockScreenTest.freshProcess();
        // every feature left to the user (mode 2)
        AdPreferences.setRemoteLockState(host.app, "2,0,0,1,1");
        AdPreferences.setRemoteUnlockState(host.app, "2,0,0,1,1");
        AdPreferences.setRemoteApkCleanState(host.app, "2,0,0,1,1");
        AdPreferences.setRemoteNotifyBarState(host.app, "2,0,0,1,1");
        AdPreferences.setRemoteShortcutState(host.app, "2,0,0,1,1");
    }

    @After
    public void stopServices() {
        // An @After method runs even when the test failed.
        host.stop();
    }

    /** Each feature's own check, in SWITCHES order. */
    private boolean[] featureChecks() {
        Context c = host.app;
        // Mixes AdPreferences and AdSwitchHelper checks in the order lock, unlock, apk clean,
        // notification bar, shortcut.
        return new boolean[]{AdPreferences.isLockScreenEnabled(c), AdPreferences.isUnlockCleanEnabled(c),
                AdSwitchHelper.isApkCleanEnabled(c), AdSwitchHelper.isNotifyBarEnabled(c), AdSwitchHelper.isShortcutEnabled(c)};
    }

    /** Lets the main looper and background threads run until the condition holds (at most 3 s). */
    private boolean await(Callable<Boolean> condition) throws Exception {
        // At most 30 rounds of 50 ms sleep plus 50 ms of looper time. The final call lets a change
        // in the last round count. For example, a condition that turns true after 5 rounds stops
        // the loop there.
        for (int i = 0; i < 30 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.call();
    }

    private boolean installCleanOpens() throws Exception {
        // The receiver is called directly, so no manifest filter has to resolve the intent.
        new AppChangeReceiver().onReceive(host.app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a")));
        return await(() -> {
            // peek leaves the intent queued, which is why the test clears the queue before
            // checking that the clean no longer opens.
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && AppCleanActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void eachSwitchRoundTripsToItsFeature() throws Exception {
        Activity settings = host.start(new Intent(host.app, SettingActivity.class));
        for (int id : SWITCHES) {
            // The parent row must be visible, not only the switch view.
            assertTrue(((View) settings.findViewById(id).getParent()).isShown());
            settings.findViewById(id).performClick();
        }
        for (boolean on : featureChecks()) {
            assertTrue(on);
        }
        assertTrue(installCleanOpens());
        // A new SettingActivity, so the switch images reflect stored state rather than the views
        // clicked above.
        settings = host.start(new Intent(host.app, SettingActivity.class));
        for (int id : SWITCHES) {
            // getCreatedFromResId tells which drawable resource the image was loaded from.
            assertEquals(R.drawable.switch_on, shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId());
            settings.findViewById(id).performClick();
        }
        for (boolean on : featureChecks()) {
            assertFalse(on);
        }
        // Without this, the AppCleanActivity intent queued earlier would still satisfy
        // installCleanOpens.
        shadowOf(host.app).clearNextStartedActivities();
        assertFalse(installCleanOpens());
    }

    @Test
    public void tipsDialogTurnsOnTheCheckedFeatures() {
        host.start(new Intent(host.app, MainActivity.class));
        TipsDialog dialog = (TipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lv_tips_content);
        // Footers are excluded, so exactly five feature rows are required.
        assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
        // rows: unlock, lock, apk clean, shortcut, notification; leave the shortcut out
        list.getAdapter().getView(3, null, list).findViewById(R.id.cb_selected).performClick();
        dialog.findViewById(R.id.bt_apply).performClick();
        assertFalse(dialog.isShowing());
        boolean[] on = featureChecks();
        // featureChecks follows SWITCHES order, so the shortcut is on[4] here although it is row 3
        // in the dialog.
        assertTrue(on[0] && on[1] && on[2] && on[3]);
        assertFalse(on[4]);
        // Leaving the shortcut out must also mean no install-shortcut broadcast is sent.
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .noneMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())));
    }

    @Test
    public void toolbarButtonsOpenTheirScreensThroughGuide() throws Exception {
        AdPreferences.setUserNotifyBarState(host.app, true);
        host.app.startService(new Intent(host.app, MobileSecuritySupportService.class));
        // The notification is read only after the host has run 1100 ms past the service start.
        host.run(1100);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply inflates the notification's RemoteViews into views, so its toolbar buttons can be
        // clicked.
        View bar = posted.get(0).contentView.apply(host.app, new FrameLayout(host.app));
        int[] ids = {R.id.tb_main, R.id.tb_boost, R.id.tb_clean, R.id.tb_apps};
        // Index-aligned with ids; each entry is the simple class name expected in the "to" extra.
        String[] targets = {"MainActivity", "PhoneBoostActivity", "JCActivity", "UserActivity"};
        for (int i = 0; i < ids.length; i++) {
            bar.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round reads the intent
            // from its own click.
            Intent route = shadowOf(host.app).getNextStartedActivity();
            assertEquals(GuideActivity.class.getName(), route.getComponent().getClassName());
            assertEquals("toolbar", route.getStringExtra("from"));
            assertEquals(targets[i], route.getStringExtra("to"));
        }
        // the settings switch takes it down again
        host.start(new Intent(host.app, SettingActivity.class)).findViewById(R.id.img_notification_off_on).performClick();
        // await allows for the notification being cancelled only after later looper or thread
        // work.
        assertTrue(await(() -> shadowOf(nm).getAllNotifications().isEmpty()));
    }

    @Test
    public void shortcutSwitchSendsLauncherBroadcasts() {
        Activity settings = host.start(new Intent(host.app, SettingActivity.class));
        settings.findViewById(R.id.img_short_off_on).performClick();
        settings.findViewById(R.id.img_short_off_on).performClick();
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // The last two broadcasts come from the two clicks, install then uninstall; counting from
        // the end ignores earlier broadcasts.
        Intent install = sent.get(sent.size() - 2);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        // getResourceName gives the full package:type/name form, which the icon extra must carry.
        assertEquals(host.app.getResources().getResourceName(R.drawable.quickicon), icon.resourceName);
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(UnLockCleanActivity.class.getName(), open.getComponent().getClassName());
        Intent uninstall = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
        // Both broadcasts must name the same target component.
        assertEquals(open.getComponent(), ((Intent) uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
    }
}
