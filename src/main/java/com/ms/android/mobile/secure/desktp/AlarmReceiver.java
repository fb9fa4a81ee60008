/*
 * Turns each received broadcast into a cleanup prompt. A random style picks which title and
 * summary strings the notification uses. Tapping the notification opens UnLockCleanActivity in a
 * new task.
 */
package com.ms.android.mobile.secure.desktp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.lock.unlock.UnLockCleanActivity;
import com.ms.android.mobile.secure.main.AdSwitchHelper;

import java.util.Random;

/**
 * On every broadcast this posts one of three clean notifications, but only when the notification bar switch
 * is enabled. It then starts NotificationBackgroundService in both cases.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Returns the system default notification sound, which every style plays.
     */
    public static Uri getDefaultSoundUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    private void showNotification(final Context context, Intent intent) {
        if (AdSwitchHelper.isNotifyBarEnabled(context)) {
            Intent cleanIntent = new Intent(context, UnLockCleanActivity.class);
            cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 4 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every alarm
            // and updates its contents instead of creating a new one.
            PendingIntent pCleanIntent = PendingIntent.getActivity(context,
                    4, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int style = getRandomStyle();
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // All three styles post under id 12250, so a new notification replaces the previous
            // one rather than stacking. They differ only in their string resources, and each one
            // auto-cancels when tapped and vibrates 500ms then 200ms.
            if (style == 1)
                notificationManager.notify(
                        12250,
                        new NotificationCompat.Builder(context)
                                .setTicker(
                                        context.getString(R.string.notify_clean_title1))
                                .setSmallIcon(
                                        context.getApplicationInfo().icon)
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(
                                                context.getResources(),
                                                R.drawable.logo))
                                .setContentTitle(
                                        context.getString(R.string.notify_clean_title1))
                                .setContentText(
                                        context.getString(R.string.notifyclean_summary1))
                                .setAutoCancel(true).setOngoing(false)
                                .setSound(getDefaultSoundUri())
                                .setVibrate(new long[] { 500, 200 })
                                .setContentIntent(pCleanIntent).getNotification());
            else if (style == 2)
                notificationManager.notify(
                        12250,
                        new NotificationCompat.Builder(context)
                                .setTicker(
                                        context.getString(R.string.notify_clean_title2))
                                .setSmallIcon(
                                        context.getApplicationInfo().icon)
                                .setLargeIcon(
                                        BitmapFactory.decodeResource(
                                                context.getResources(),
                                                R.drawable.logo))
                                .setContentTitle(
                                        context.getString(R.string.notify_clean_title2))
                                .setContentText(
                                        context.getString(R.string.notifyclean_summary2))
                                .setAutoCancel(true).setOngoing(false)
                                .setSound(getDefaultSoundUri())
                                .setVibrate(new long[] { 500, 200 })
                                .setContentIntent(pCleanIntent).getNotification());
            else {
                // For the third style only, any exception thrown while building or posting is
                // swallowed, so the service start below still runs.
                try {
                    notificationManager.notify(
                            12250,
                            new NotificationCompat.Builder(context)
                                    .setTicker(
                                            context.getString(R.string.notify_clean_title3))
                                    .setSmallIcon(
                                            context.getApplicationInfo().icon)
                                    .setLargeIcon(
                                            BitmapFactory.decodeResource(
                                                    context.getResources(),
                                                    R.drawable.logo))
                                    .setContentTitle(
                                            context.getString(R.string.notify_clean_title3))
                                    .setContentText(
                                            context.getString(R.string.notifyclean_summary3))
                                    .setAutoCancel(true).setOngoing(false)
                                    .setSound(getDefaultSoundUri())
                                    .setVibrate(new long[] { 500, 200 })
                                    .setContentIntent(pCleanIntent).getNotification());
                } catch (Exception e) {
                }
            }
        }

        // Runs whether or not the notification bar switch is on.
        context.startService(new Intent(context,
                NotificationBackgroundService.class));
    }

    public static int getRandomStyle() {
        // Draws 0 to 9 and reduces mod 3. Style 0 covers 0, 3, 6 and 9, a 4 in 10 chance, and it
        // falls to the third branch. Styles 1 and 2 get 3 in 10 each.
        return new Random().nextInt(10) % 3;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is passed through, but showNotification builds its own intent and
        // does not read it.
        showNotification(context, intent);
    }
}
