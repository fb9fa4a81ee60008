package com.ms.android.mobile.secure.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.boost.PhoneBoostActivity;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.ms.android.mobile.secure.main.MainActivity;
import com.ms.android.mobile.secure.softwaremanager.UserActivity;

/**
 * The notification toolbar: an ongoing notification whose entries open the main screen, phone
 * boost, junk clean and the app manager through GuideActivity, with "from" = "toolbar" and "to" =
 * the screen's simple class name. setEnabled also runs on EventBus background threads.
 */
public class NotificationBarManager {
    private static final int NOTIFICATION_ID = 1;
    private static NotificationBarManager instance;
    private final Context context;

    private NotificationBarManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationBarManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBarManager(context);
        }
        return instance;
    }

    /**
     * True posts the toolbar, or rebuilds it if it is already there; false removes it.
     */
    public synchronized void setEnabled(boolean enabled) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!enabled) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_toolbar);
        views.setOnClickPendingIntent(R.id.tb_main, routeTo(MainActivity.class, 0));
        views.setOnClickPendingIntent(R.id.tb_boost, routeTo(PhoneBoostActivity.class, 1));
        views.setOnClickPendingIntent(R.id.tb_clean, routeTo(JCActivity.class, 2));
        views.setOnClickPendingIntent(R.id.tb_apps, routeTo(UserActivity.class, 3));
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.courgar_shield_icon_trans)
                .setContent(views)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    // Each entry needs its own request code, or the four intents would share one PendingIntent.
    private PendingIntent routeTo(Class<?> target, int requestCode) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "toolbar");
        intent.putExtra("to", target.getSimpleName());
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Called when the support service stops: the toolbar goes with it.
     */
    public void destroy() {
        setEnabled(false);
    }
}
