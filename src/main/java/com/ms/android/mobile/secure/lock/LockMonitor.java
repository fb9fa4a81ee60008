/*
 * Watches screen, power, call, cover and unlock broadcasts for a service and decides when to open
 * the lock screen activity or the post-unlock clean screen. A single instance, created through
 * getInstance, registers one broadcast receiver and one call-state listener in its constructor,
 * and release removes both. Screen-on and power-connected events read lock preferences and a
 * FrequencyConfig, then post a delayed LockActivity.showLock; depending on the mode this happens
 * only when the matching enabled preference is set, or only when the TimeProvider value falls
 * inside a start/end hour window. Unlock events go through maybeShowUnlockClean, which applies the
 * same window logic before showUnlockScreen checks suppression and a minimum interval.
 * Cover-closed and ringing events send a package-prefixed finish broadcast.
 */
package com.ms.android.mobile.secure.lock;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.FrequencyConfig;
import com.ms.android.mobile.secure.ads.internal.config.TimeProvider;
import com.ms.android.mobile.secure.ads.internal.otherapp.ForegroundAppMonitor;
import com.ms.android.mobile.secure.common.MobileSecuritySupportService;
import com.ms.android.mobile.secure.common.util.AppUtils;
import com.ms.android.mobile.secure.lock.unlock.UnLockCleanActivity;
import com.ms.android.mobile.secure.lock.unlock.UnlockTipWindow;
import com.ms.android.mobile.secure.lock.view.KeyguardHelper;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the only registered receiver and call-state listener; the boolean fields below are written
 * from those callbacks.
 */
public class LockMonitor {
    /**
     * Shared singleton; release sets it back to null so a later getInstance builds and registers
     * afresh.
     */
    private static LockMonitor instance = null;
    private MobileSecuritySupportService service;
    /**
     * Starts true and is rewritten only by the four cover broadcasts handled in ActionReceiver.
     */
    private boolean coverOpen = true;
    /**
     * Set true on ringing or off-hook and false on idle by CallStateListener.
     */
    private boolean inCall = false;
    private boolean screenOn = true;
    /**
     * Built with this monitor so its callbacks can update the fields of this instance.
     */
    private final BroadcastReceiver receiver = new ActionReceiver(this);
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener = new CallStateListener(this);
    /**
     * Package names that can handle the HOME intent; filled at construction and rebuilt on each
     * power-connected broadcast before isHomeForeground reads it.
     */
    private List<String> launcherPackages;
    /**
     * Reloaded from AdPreferences on screen-on and power-connected; when true, both paths return
     * before any lock is scheduled.
     */
    private boolean lockDisabled;

    /**
     * The service must be non-null because it is used at once to register the receiver; since
     * construction has these side effects, only getInstance calls it.
     */
    private LockMonitor(MobileSecuritySupportService clientService) {
        this.service = clientService;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        intentFilter.addAction("com.ms.android.mobile.secure.PRIVATE_ACTION_USER_PRESENT");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("com.samsung.cover.OPEN");
        intentFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("com.huawei.android.cover.STATE");
        intentFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        intentFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // Maximum priority so ordered broadcasts in this filter, such as the outgoing-call one,
        // reach this receiver before lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(this.receiver, intentFilter);
        this.telephonyManager = (TelephonyManager) this.service.getSystemService("phone");
        // LISTEN_CALL_STATE makes onCallStateChanged in CallStateListener fire on idle, ringing
        // and off-hook changes.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        this.launcherPackages = queryLauncherPackages();
    }

    /**
     * Returns the existing monitor when there is one and ignores the argument, so only the first
     * call after startup or release uses the service passed in.
     */
    public static LockMonitor getInstance(MobileSecuritySupportService mobileSecuritySupportService) {
        if (instance != null) {
            return instance;
        }
        instance = new LockMonitor(mobileSecuritySupportService);
        return instance;
    }

    /**
     * Resolves MAIN/HOME to find the installed launchers; MATCH_DEFAULT_ONLY keeps only activities
     * that also declare the default category. A package resolved more than once is added more than
     * once, which does not affect the contains checks.
     */
    private List<String> queryLauncherPackages() {
        List<String> packages = new ArrayList<>();
        PackageManager packageManager = this.service.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            packages.add(resolveInfo.activityInfo.packageName);
        }
        return packages;
    }

    /**
     * Clearing the instance first means the next getInstance builds a new monitor and registers a
     * new receiver and call-state listener. A failed unregister, for example when nothing is
     * registered, is logged and ignored.
     */
    public void release() {
        instance = null;
        // LISTEN_NONE stops call-state callbacks for this listener before the receiver is removed.
        this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        try {
            this.service.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any of three holds: the preference asks to suppress the lock, the system keyguard
     * reports locked, or LockActivity is already showing. showUnlockScreen skips all work in those
     * cases.
     */
    public static boolean isLockSuppressed(Context context) {
        return AdPreferences.isSuppressingLock(context) || KeyguardHelper.isKeyguardLocked(context) || LockActivity.isShowing;
    }

    /**
     * Called on each user-present broadcast. Mode 0 schedules nothing; mode 1 needs
     * AppUtils.isSupported and distinct start and end hours; any other mode needs the unlock-clean
     * enabled preference. Both scheduling branches run showUnlockScreen 3000 ms later on a Handler
     * bound to the calling thread's looper.
     */
    void maybeShowUnlockClean(final Context context) {
        boolean enabled = AdPreferences.isUnlockCleanEnabled(context);
        String config = AdPreferences.getUnlockCleanConfig(context);
        FrequencyConfig frequencyConfig = new FrequencyConfig(config);
        if (frequencyConfig.mode != 0) {
            if (frequencyConfig.mode == 1) {
                if (AppUtils.isSupported(context)) {
                    final int startHour = frequencyConfig.startHour;
                    final int endHour = frequencyConfig.endHour;
                    // Equal start and end hours, for example 8 and 8, are treated as an empty
                    // window and nothing is posted.
                    if (startHour != endHour) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The hour is read when the delayed task runs, not at the moment
                                // of unlock.
                                int hourWithOffset = TimeProvider.getInstance(context).getTimeValue();
                                // The hour range may wrap past midnight
                                if (endHour >= startHour) {
                                    if (hourWithOffset >= startHour && hourWithOffset <= endHour) {
                                        LockMonitor.this.showUnlockScreen(context);
                                    }
                                } else if ((hourWithOffset >= startHour && hourWithOffset <= 24) || (hourWithOffset >= 0 && hourWithOffset <= endHour)) {
                                    LockMonitor.this.showUnlockScreen(context);
                                }
                            }
                        }, 3000);
                    }
                }
            } else if (enabled) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only this branch catches exceptions from showUnlockScreen; in the
                        // hour-window branch they propagate out of the posted task.
                        try {
                            LockMonitor.this.showUnlockScreen(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        }
    }

    /**
     * Used by the power-connected path so the charging lock only appears over the home screen.
     */
    public boolean isHomeForeground() {
        if (this.service == null) {
            return false;
        }
        // From API 20 a launcher must be among the running processes with foreground importance;
        // the list's first entry is not necessarily the foreground one. Older releases use the top
        // activity of the most recent task. An empty or null result counts as not on the home
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) this.service.getSystemService("activity"))
                    .getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                    // processName is compared with launcher package names, so a match relies on
                    // the launcher process being named after its package.
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && this.launcherPackages.contains(process.processName)) {
                        return true;
                    }
                }
            }
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) this.service.getSystemService("activity"))
                .getRunningTasks(1);
        if (runningTasks == null || runningTasks.size() == 0) {
            return false;
        }
        // On older releases the top activity of the single most recent task decides.
        return this.launcherPackages.contains(runningTasks.get(0).topActivity.getPackageName());
    }

    /**
     * Shows nothing while isLockSuppressed holds or before the interval since the last recorded
     * time has passed. A last time of -1 means never shown and passes at once; with a 600 second
     * interval (600000 ms), a show 300000 ms ago is skipped. The tip seconds then pick the UI:
     * below 1 starts UnLockCleanActivity, otherwise the tip window runs for that many seconds,
     * e.g. 5 gives 5000 ms.
     */
    void showUnlockScreen(Context context) {
        if (!isLockSuppressed(context)) {
            long lastShown = AdPreferences.getLastUnlockCleanTime(context);
            long interval = AdPreferences.getUnlockCleanIntervalSeconds(context) * 1000;
            if (lastShown == -1 || System.currentTimeMillis() - lastShown >= interval) {
                int tipSeconds = AdPreferences.getUnlockTipSeconds(context);
                if (tipSeconds < 1) {
                    Intent intent = new Intent(context, UnLockCleanActivity.class);
                    // Needed because the context here comes from a receiver callback rather than
                    // an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", "unlock");
                    context.startActivity(intent);
                    // Returning keeps the tip window path below from also running.
                    return;
                }
                UnlockTipWindow.getInstance(context, tipSeconds * 1000).show();
            }
        }
    }

    /**
     * Dispatches each registered action: call actions toggle LockActivity, screen-on and
     * power-connected schedule the lock, cover actions record coverOpen, and user-present actions
     * handle the unlock screen.
     */
    class ActionReceiver extends BroadcastReceiver {
        final LockMonitor monitor;

        ActionReceiver(LockMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            // An outgoing call disables LockActivity until a PHONE_STATE broadcast reports idle
            // again.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                LockActivity.setEnabled(false);
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                // The current call state is read from TelephonyManager rather than from the intent
                // extras.
                switch (((TelephonyManager) context.getSystemService("phone")).getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        LockActivity.setEnabled(true);
                        return;
                    case TelephonyManager.CALL_STATE_RINGING:
                        LockActivity.setEnabled(false);
                        return;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LockActivity.setEnabled(false);
                        return;
                    default:
                        return;
                }
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                // Screen state is recorded before the disabled check so it stays current even when
                // no lock is scheduled.
                this.monitor.screenOn = true;
                LockMonitor.this.lockDisabled = AdPreferences.isLockDisabled(context);
                if (LockMonitor.this.lockDisabled) {
                    return;
                }

                boolean lockEnabled = AdPreferences.isLockScreenEnabled(context);
                String config = AdPreferences.getLockScreenConfig(context);
                FrequencyConfig frequencyConfig = new FrequencyConfig(config);
                // Same mode rules as maybeShowUnlockClean, but the delayed task calls
                // LockActivity.showLock with the triggering action after 1010 ms, and the
                // non-window branch needs the lock-screen enabled preference.
                if (frequencyConfig.mode != 0) {
                    if (frequencyConfig.mode == 1) {
                        if (AppUtils.isSupported(context)) {
                            final int startHour = frequencyConfig.startHour;
                            final int endHour = frequencyConfig.endHour;
                            if (startHour != endHour) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int hourWithOffset = TimeProvider.getInstance(context).getTimeValue();
                                        // Same inclusive window test as in maybeShowUnlockClean; a
                                        // wrapped 22 to 6 window shows the lock at 23 or at 3.
                                        if (endHour >= startHour) {
                                            if (hourWithOffset >= startHour && hourWithOffset <= endHour) {
                                                LockActivity.showLock(context, action);
                                            }
                                        } else if ((hourWithOffset >= startHour && hourWithOffset <= 24) || (hourWithOffset >= 0 && hourWithOffset <= endHour)) {
                                            LockActivity.showLock(context, action);
                                        }
                                    }
                                }, 1010);
                            }
                        }
                    } else if (lockEnabled) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LockActivity.showLock(context, action);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1010);
                    }
                }
            } else if ("android.intent.action.ACTION_POWER_CONNECTED".equals(action)) {
                // Preferences and config are read before the disabled check and go unused when the
                // lock is disabled.
                boolean lockEnabled = AdPreferences.isLockScreenEnabled(context);
                String config = AdPreferences.getLockScreenConfig(context);
                FrequencyConfig frequencyConfig = new FrequencyConfig(config);
                LockMonitor.this.lockDisabled = AdPreferences.isLockDisabled(context);
                if (!LockMonitor.this.lockDisabled) {
                    // Rebuilding the launcher list here lets a launcher installed since
                    // construction count as the home screen.
                    LockMonitor.this.launcherPackages = LockMonitor.this.queryLauncherPackages();
                    // isHomeForeground is checked before the mode, so the lock is only scheduled
                    // when charging starts while the home screen is in front.
                    if (LockMonitor.this.isHomeForeground() && frequencyConfig.mode != 0) {
                        if (frequencyConfig.mode == 1) {
                            if (AppUtils.isSupported(context)) {
                                final int startHour = frequencyConfig.startHour;
                                final int endHour = frequencyConfig.endHour;
                                if (startHour != endHour) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int hourWithOffset = TimeProvider.getInstance(context).getTimeValue();
                                            if (endHour >= startHour) {
                                                if (hourWithOffset >= startHour && hourWithOffset <= endHour) {
                                                    LockActivity.showLock(context, action);
                                                }
                                            } else if ((hourWithOffset >= startHour && hourWithOffset <= 24) || (hourWithOffset >= 0 && hourWithOffset <= endHour)) {
                                                LockActivity.showLock(context, action);
                                            }
                                        }
                                    }, 1010);
                                }
                            }
                        } else if (lockEnabled) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LockActivity.showLock(context, action);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1010);
                        }
                    }
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                // Only the flag changes; no lock work happens on screen off.
                this.monitor.screenOn = false;
            } else if (action.equals("com.samsung.cover.OPEN")) {
                // A missing extra reads as false, so the cover counts as closed and the finish
                // broadcast is sent.
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.monitor.coverOpen) {
                    // The action is prefixed with the package name taken from the application
                    // context, not from the receiving context.
                    LockMonitor.this.service.sendBroadcast(new Intent(MobileSecurityApplication.getAppContext().getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.monitor.coverOpen) {
                    LockMonitor.this.service.sendBroadcast(new Intent(MobileSecurityApplication.getAppContext().getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) {
                this.monitor.coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!this.monitor.coverOpen) {
                    LockMonitor.this.service.sendBroadcast(new Intent(MobileSecurityApplication.getAppContext().getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
                // State 0 counts as open and any other value as closed; a missing extra defaults
                // to 0 and therefore counts as open.
                this.monitor.coverOpen = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;
                if (!this.monitor.coverOpen) {
                    LockMonitor.this.service.sendBroadcast(new Intent(MobileSecurityApplication.getAppContext().getPackageName() + ".action_finish_quick_charging"));
                }
            } else if (action.equals("android.intent.action.USER_PRESENT") || action.equals("com.ms.android.mobile.secure.PRIVATE_ACTION_USER_PRESENT")) {
                // Both the system and the app's own user-present action run the unlock-screen
                // check and then record the event with ForegroundAppMonitor.
                LockMonitor.this.maybeShowUnlockClean(context);
                ForegroundAppMonitor.recordUserPresent(context);
            }
        }
    }

    /**
     * Mirrors call state into inCall; unlike the PHONE_STATE branch of the receiver, it does not
     * change LockActivity.
     */
    class CallStateListener extends PhoneStateListener {
        final LockMonitor monitor;

        CallStateListener(LockMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    this.monitor.inCall = false;
                    return;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing also sends the finish broadcast; an off-hook call does not.
                    this.monitor.inCall = true;
                    this.monitor.service.sendBroadcast(new Intent(MobileSecurityApplication.getAppContext().getPackageName() + ".action_finish_quick_charging"));
                    return;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    this.monitor.inCall = true;
                    return;
                default:
                    return;
            }
        }
    }
}
