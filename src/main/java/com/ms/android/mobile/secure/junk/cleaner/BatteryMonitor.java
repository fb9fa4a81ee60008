/*
 * Keeps a running battery temperature for the app by feeding readings into updateTemperature,
 * which holds two static peaks and writes the published value to
 * MobileSecurityApplication.batteryTemperature. The constructor registers a BATTERY_CHANGED
 * receiver on the application context and starts a thread that reads BatteryUtil once as a type 0
 * update. Each broadcast is scaled to whole degrees and applied as a type 1 update. A ValueHolder
 * is then posted on EventBus, and the charging flag is set from the plug state. Both paths reach
 * updateTemperature through the static MobileSecurityLocalService.batteryMonitor field, not
 * through this instance, so readings are dropped until that field is set.
 */
package com.ms.android.mobile.secure.junk.cleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ms.android.mobile.secure.common.MobileSecurityLocalService;
import com.ms.android.mobile.secure.common.event.ValueHolder;
import com.ms.android.mobile.secure.common.util.BatteryUtil;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import org.greenrobot.eventbus.EventBus;

public final class BatteryMonitor {
    private static BatteryMonitor instance = null;
    /**
     * Static and shared by every instance; zero means no peak is recorded yet, and the next update
     * seeds it from the reading.
     */
    private static int peakTemp;
    private static int peakTempSecond;
    /**
     * 900000 ms is 15 minutes; a type 0 reading taken more than this long after lastUpdateTime
     * resets peakTemp to that reading.
     */
    private final int interval;
    /**
     * Written only by BatteryReceiver, from the plugged extra of each broadcast.
     */
    private boolean charging;
    private long lastPlugTime;
    private long lastUpdateTime;
    private MobileSecurityLocalService service;
    private final BroadcastReceiver batteryReceiver;

    private BatteryMonitor(MobileSecurityLocalService service) {
        this.charging = false;
        this.interval = 900000;
        this.batteryReceiver = new BatteryReceiver(this);
        this.service = service;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        // The monitor outlives the service that made it, so its receiver is the application's.
        this.service.getApplicationContext().registerReceiver(this.batteryReceiver, filter);
        // The thread runs TemperatureTask a single time; it is not a repeating poll.
        new Thread(new TemperatureTask(this)).start();
    }

    /**
     * The first call creates the monitor and registers its receiver; later calls return that
     * instance and ignore their argument.
     */
    public static BatteryMonitor getInstance(MobileSecurityLocalService service) {
        if (instance != null) {
            return instance;
        }
        instance = new BatteryMonitor(service);
        return instance;
    }

    /**
     * Every caller passes a decrement of zero, so the peaks change only when they are zero or when
     * case 0 resets peakTemp.
     */
    private final void update(int temperature, int type) {
        updateTemperature(temperature, type, 0);
    }

    /**
     * Types 0 to 2 adjust peakTemp and then publish it as batteryTemperature. Type 3 skips to the second
     * peak. Any other type returns without change.
     */
    private final void updateTemperature(int temperature, int type, int decrement) {
        adjustPeak:
        {
            switch (type) {
                case 0:
                    // Example: an update 20 minutes after the last gives 1200000 > 900000, so the
                    // reading becomes the new peak.
                    if (System.currentTimeMillis() - this.lastUpdateTime > this.interval) {
                        peakTemp = temperature;
                        MobileSecurityApplication.batteryTemperature = temperature;
                        break;
                    }
                    if (temperature > peakTemp) {
                        // (random * 10 % 3 + 1) lies in [1, 4), so the cast subtracts 1, 2 or 3;
                        // random 0.57 gives 5.7 % 3 = 2.7, plus 1 is 3.7, cast to 3.
                        MobileSecurityApplication.batteryTemperature = peakTemp - (int) (Math.random() * 10.0d % 3.0d + 1.0d);
                        break;
                    }
                    MobileSecurityApplication.batteryTemperature = temperature;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    // Jumps past the peakTemp step, so a type 3 update neither republishes nor
                    // refreshes lastUpdateTime.
                    break adjustPeak;
                default:
                    return;
            }
            if (peakTemp != 0) {
                peakTemp -= decrement;
            } else {
                peakTemp = temperature - decrement;
            }
            // Whatever case 0 wrote above is replaced here, so after types 0 to 2
            // batteryTemperature equals peakTemp.
            MobileSecurityApplication.batteryTemperature = peakTemp;
            // Types 1 and 2 refresh this too, so case 0 resets the peak only after 15 minutes with
            // no update of type 0 to 2.
            this.lastUpdateTime = System.currentTimeMillis();
        }
        if (peakTempSecond != 0) {
            peakTempSecond -= decrement;
        } else {
            peakTempSecond = temperature - decrement;
        }
        this.lastPlugTime = System.currentTimeMillis();
    }

    final class BatteryReceiver extends BroadcastReceiver {
        final BatteryMonitor monitor;

        BatteryReceiver(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                int temperature = intent.getIntExtra("temperature", 0);
                // scale the reported value down to whole degrees
                if (temperature > 0) {
                    // The extra is in tenths of a degree Celsius; dividing until at most 100 turns
                    // 315 into 31, while 1000 stops at 100.
                    while (temperature > 100) {
                        temperature /= 10;
                    }
                }
                // Skips a zero reading, a reading equal to sessionCount, and the case where
                // batteryMonitor is not set yet.
                if (!(temperature == 0 || MobileSecurityApplication.sessionCount == temperature || MobileSecurityLocalService.batteryMonitor == null)) {
                    // Type 1 keeps the current peak and republishes it; the ValueHolder carries
                    // the scaled reading, with the published value as its extra.
                    MobileSecurityLocalService.batteryMonitor.update(temperature, 1);
                    ValueHolder valueHolder = new ValueHolder(temperature);
                    valueHolder.setExtra(MobileSecurityApplication.batteryTemperature);
                    EventBus.getDefault().post(valueHolder);
                }
                // A missing extra defaults to 1, the AC constant, so it counts as charging;
                // wireless and any other value count as not charging.
                switch (intent.getIntExtra("plugged", 1)) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        this.monitor.charging = true;
                        return;
                    default:
                        this.monitor.charging = false;
                        return;
                }
            }
        }
    }

    final class TemperatureTask implements Runnable {
        final BatteryMonitor monitor;

        TemperatureTask(BatteryMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void run() {
            if (MobileSecurityLocalService.batteryMonitor != null) {
                // Does nothing if the static batteryMonitor field is still null when the thread
                // reaches this check.
                MobileSecurityLocalService.batteryMonitor.update(BatteryUtil.getTemperature(this.monitor.service.getApplicationContext()), 0);
            }
        }
    }
}
