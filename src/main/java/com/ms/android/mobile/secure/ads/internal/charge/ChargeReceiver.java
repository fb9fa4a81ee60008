/*
 * Opens ChargeActivity when power is connected, but only if a remote switch is on and the set
 * interval has passed since the last showing. The show time is stored after each launch, and
 * disconnects are only logged.
 */
package com.ms.android.mobile.secure.ads.internal.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.external.prefs.DebugLog;

public class ChargeReceiver extends BroadcastReceiver {

    private void showChargeActivity(final Context context) {
        if (shouldShowCharge(context)) {
            Intent i = new Intent(context, ChargeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            AdPreferences.setChargeLastShowTime(context, System.currentTimeMillis());
        }
    }

    /**
     * Interval is in seconds and the gap must exceed it strictly: with 600, a last show 9 minutes
     * ago (540,000 ms) gives false.
     */
    private boolean shouldShowCharge(Context context) {
        boolean show = false;
        boolean ChargeOpenState = AdPreferences.isChargeOpen(context);
        DebugLog.logError("ChargeReceiver", " remotChargeOpenState : " + ChargeOpenState);
        if (ChargeOpenState) {
            long chargeOpenFreq = AdPreferences.getChargeInterval(context);
            long chargeLastTime = AdPreferences.getChargeLastShowTime(context);
            long currentTime = System.currentTimeMillis();
            // The interval is given in seconds
            if ((currentTime - chargeLastTime) > chargeOpenFreq * 1000) {
                show = true;
            }
        }
        return show;
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            DebugLog.logError("ChargeReceiver", "power connected");
            // Posting to the current thread's looper runs the check and launch after onReceive has
            // returned.
            Handler handler = new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showChargeActivity(context);
                }
            });

        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            DebugLog.logError("ChargeReceiver", "power disconnected");
        }
    }
}
