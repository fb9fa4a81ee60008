/*
 * Checks the desktop clean reminder from launch to notification. With the remote shortcut and
 * notification-bar states set before launch, startup broadcasts an install-shortcut request and
 * schedules a daily repeating alarm. Firing that alarm's PendingIntent by hand then posts a
 * notification that opens UnLockCleanActivity, and NotificationBackgroundService is started.
 */
package com.ms.android.mobile.secure.desktp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ms.android.mobile.secure.AppHost;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.lock.unlock.UnLockCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CleanReminderTest {
    private final AppHost host = new AppHost();

    @Test
    public void startupMakesTheForcedShortcutAndItsAlarmPostsTheCleanReminder() throws Exception {
        // Both remote states are stored before host.launch so the launch sees them.
        AdPreferences.setRemoteShortcutState(host.app, "1,0,24,1,1");
        AdPreferences.setRemoteNotifyBarState(host.app, "1,0,24,1,1");
        host.launch();
        // The server forces the shortcut on (mode 1): the launch asks the launcher for it, with no duplicate.
        Intent shortcut = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // Only the next scheduled alarm is checked; its repeat interval must be exactly
        // AlarmManager.INTERVAL_DAY, 86 400 000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent directly fires it without waiting a day, and
        // host.run(100) then lets the broadcast it carries be handled.
        alarm.operation.send();
        host.run(100);
        Notification reminder = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12250);
        assertEquals(UnLockCleanActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(host.services.containsKey(NotificationBackgroundService.class.getName()));
    }
}
