/*
 * On each broadcast, checks a remote switch and a minimum time since the last showing. If both
 * pass, it turns the intent's content URI into a file path and opens CameraActivity with that path
 * on the main thread, then stores the show time. That stored time is what the next interval check
 * reads.
 */
package com.ms.android.mobile.secure.ads.internal.camera;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.DebugLog;

public class CameraReceiver extends BroadcastReceiver {
    private static String TAG = "CameraReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        DebugLog.logError(TAG, "CameraReceiver onReceive");
        // The gate is checked before any query, so a closed or too-recent gate touches no content.
        boolean shouldOpen = shouldOpenCamera(context);

        if (shouldOpen) {
            Uri uri = intent.getData();
            ContentResolver cr = context.getContentResolver();
            // The intent data is a content URI, and its "_data" column holds the file path that
            // CameraActivity decodes. An item that is gone, or has no path, opens nothing.
            Cursor cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            int column = cursor.getColumnIndex("_data");
            // A missing "_data" column gives index -1, and an empty cursor fails moveToFirst; both
            // give a null path.
            final String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            // The cursor is closed here, before the path is used, so it is not left open on the
            // early return.
            cursor.close();
            if (path == null) {
                return;
            }
            DebugLog.logError(TAG, "path : " + path);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, CameraActivity.class);
                    intent.putExtra("path", path);
                    // Starting an activity from a receiver's context needs a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The time is stored only after the start, so the interval counts from an
                    // actual opening.
                    AdPreferences.setCameraLastShowTime(context, System.currentTimeMillis());
                }
            });
        }
    }

    private boolean shouldOpenCamera(Context context) {
        boolean open = false;
        boolean remotCameraOpenState = AdPreferences.isCameraOpen(context);
        DebugLog.logError(TAG, "remotCameraOpenState : " + remotCameraOpenState);
        if (remotCameraOpenState) {
            long cameraInterval = AdPreferences.getCameraInterval(context);
            long cameraLastTime = AdPreferences.getCameraLastShowTime(context);
            DebugLog.logError(TAG, "remotVideoOpenState : " + cameraInterval);
            long currentTime = System.currentTimeMillis();
            // The interval is given in seconds
            if ((currentTime - cameraLastTime) > cameraInterval * 1000) {
                open = true;
            }
        }
        return open;
    }
}
