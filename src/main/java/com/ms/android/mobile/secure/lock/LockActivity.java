/*
 * Shows a full-screen lock screen as a system overlay window rather than as an activity. showLock
 * lazily builds one shared instance whose setupPager inflates a two-page ViewPager: page 0 is a
 * spare page and page 1 is the keyguard with clock, date, battery, ad slot and shortcut buttons.
 * showLockScreen attaches it through WindowManager, and only after a successful attach does
 * onLockShown register the battery/time receiver and place the ad. dismiss detaches the view,
 * briefly covers the screen with an untouchable overlay, and onLockHidden unregisters the
 * receiver. Swiping to page 0, finishing the slide gesture, an ad removal, a shortcut or disabling
 * all end in dismiss.
 */
package com.ms.android.mobile.secure.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.android.mobile.secure.R;
import com.ms.android.mobile.secure.ads.external.prefs.AdPreferences;
import com.ms.android.mobile.secure.ads.internal.bean.LocationInfoBean;
import com.ms.android.mobile.secure.ads.internal.cache.AdManager;
import com.ms.android.mobile.secure.ads.internal.service.AdCacheService;
import com.ms.android.mobile.secure.boost.PhoneBoostActivity;
import com.ms.android.mobile.secure.junk.JCActivity;
import com.ms.android.mobile.secure.lock.view.MySildingLayout;
import com.ms.android.mobile.secure.main.GuideActivity;
import com.ms.android.mobile.secure.main.MobileSecurityApplication;
import com.ms.android.mobile.secure.softwaremanager.UserActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LockActivity {
    private static final String TAG = LockActivity.class.getSimpleName();

    /**
     * Created by the first showLock call and reused afterwards; until then it is null, so
     * getInstance returns null and setEnabled's dismiss call throws inside its catch.
     */
    public static LockActivity instance;

    private WindowManager.LayoutParams overlayParams;
    private WindowManager windowManager;
    /**
     * Set true in onLockShown and false in onLockHidden; the time-tick handler reads it before
     * stamping lastShowTime.
     */
    public static boolean isShowing = false;

    private TextView dateText;
    private TextView hourMinuteText;
    private TextView batteryText;
    private TextView turnOffText;

    private FrameLayout adContainer;

    private LinearLayout pagerContainer;
    private View keyguardView;
    private View spacePageView;
    private Context mContext;
    private MySildingLayout slidingLayout;

    /**
     * Starts at 0, so the first interval check in onLockShown passes whenever lockIntervalMillis
     * is positive and suppressed is false.
     */
    private long lastShowTime = 0; // in ms
    private long currentTime = 0;
    /**
     * Filled in initViews from a stored value in seconds, so it is set before any show.
     */
    private long lockIntervalMillis;
    /**
     * When true, both interval checks leave lastShowTime unchanged.
     */
    private boolean suppressed = false;

    /**
     * Set at the start of dismiss and cleared at the end of showLockScreen.
     */
    private boolean dismissed = false;

    /**
     * Static, so it applies to whatever instance exists; showLock only shows the lock while it is
     * true.
     */
    private static boolean enabled = true;

    public LockActivity(Context context) {
        this.mContext = context;
        // Built once; every later attach of pagerContainer reuses these params. The window is a
        // full-screen system-error type that takes no key focus, lays out past screen insets,
        // hides the status bar and asks the keyguard to dismiss; FLAG_SECURE keeps its content out
        // of screenshots.
        overlayParams = new WindowManager.LayoutParams();
        this.overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Translucent status and navigation flags only exist from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        this.overlayParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        this.overlayParams.format = PixelFormat.TRANSLUCENT;
        this.overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.overlayParams.gravity = Gravity.TOP | Gravity.LEFT;


    }

    public static LockActivity getInstance() {
        return instance;
    }

    /**
     * The context from the first call is the one the instance keeps; later contexts only feed the
     * analytics event, which is logged on every call even when enabled is false and nothing is
     * shown.
     */
    public static void showLock(Context context, String scenario) {
        if (instance == null) {
            instance = new LockActivity(context);
            instance.setupPager();
        }

        if (enabled) {
            instance.showLockScreen();

        }
        LocationInfoBean locationInfoBean = new LocationInfoBean(context);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("country", locationInfoBean.getCountry());
        MobclickAgent.onEvent(context, "lock_activity_show_lock_count", maps);
    }

    /**
     * Adds an empty overlay built by createOverlayParams and removes it 5000 ms later through the
     * overlay's own message queue, using the windowManager passed in.
     */
    private void showTransientOverlay(final WindowManager windowManager) {
        final FrameLayout overlay = new FrameLayout(mContext);
        windowManager.addView(overlay, createOverlayParams());
        overlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlay == null || windowManager == null) return;
                windowManager.removeView(overlay);
            }
        }, 5000);
    }

    /**
     * Shared by the three shortcut buttons. It starts GuideActivity in a new, cleared task
     * (NEW_TASK is needed when starting from a non-activity context) with from=lock and to set to
     * the simple class name, e.g. "JCActivity" for the clean button. It then stores the unlock
     * time and takes the lock down.
     */
    private void launchGuideFor(Class<?> sourceClass) {
        Intent intent = new Intent(mContext, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "lock");
        intent.putExtra("to", sourceClass.getSimpleName());
        mContext.startActivity(intent);
        recordLockTime();
        dismiss();
    }

    /**
     * Turning the flag off also hides a shown lock; turning it on shows nothing by itself.
     */
    public static void setEnabled(boolean enabled) {
        LockActivity.enabled = enabled;
        if (!LockActivity.enabled) {
            try {
                LockActivity.getInstance().dismiss();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Inflated with no parent; the result is stored in keyguardView, which every findKeyguardView
     * call reads, so this must run before any of them.
     */
    private View inflateKeyguard(int keyguardRes) {

        this.keyguardView = LayoutInflater.from(mContext)
                .inflate(keyguardRes, null);
        return keyguardView;
    }

    /**
     * This view becomes page 0 of the pager, the page whose selection counts as an unlock.
     */
    private void inflateSpacePage() {
        this.spacePageView = LayoutInflater.from(mContext).inflate(
                R.layout.item_lock_space_page, null);
    }

    // parameters of the short-lived, non-touchable overlay added while the lock is removed
    private WindowManager.LayoutParams createOverlayParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // Unlike overlayParams, this window ignores touches so input passes to what lies beneath,
        // and it keeps the screen on while it lasts; a new object is built on each call.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Only launchGuideFor calls this in the shown code, so swipe, ad-removal and turn-off
     * dismissals leave the stored unlock time as it was.
     */
    private void recordLockTime() {
        AdPreferences.setUnlockTime(mContext, System.currentTimeMillis());
    }
    
    /**
     * Throws NullPointerException if initViews has not yet inflated the keyguard.
     */
    public View findKeyguardView(int id) {
        return keyguardView.findViewById(id);
    }

    

    /**
     * Shows the raw EXTRA_LEVEL with a percent sign, e.g. level 57 gives "57%"; a missing extra
     * shows "0%".
     */
    public void updateBattery(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryText.setText(level + "%");
    }

    public void onCleanClick(View v) {
        launchGuideFor(JCActivity.class);
    }

    /**
     * Must run before showLockScreen because pagerContainer is the view that gets attached;
     * showLock runs it right after creating the instance. initViews and inflateSpacePage must both
     * come before the adapter, which captures the two views.
     */
    public void setupPager() {
        this.pagerContainer = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_viewpagers, null);

        final ViewPager pager = (ViewPager) pagerContainer.findViewById(R.id.container);
        // to set up the view in the lock screen
        initViews();
        inflateSpacePage();

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Reaching page 0 counts as an unlock: it broadcasts the app's private
                // user-present action, hides the lock, and snaps back to page 1 so the next show
                // opens on the keyguard.
                if (index == 0) {
                    mContext.sendBroadcast(new Intent("com.ms.android.mobile.secure.PRIVATE_ACTION_USER_PRESENT"));
                    dismiss();
                    pager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        pager.setAdapter(new LockPagerAdapter(keyguardView, spacePageView));
        // Starting on page 1 leaves the spare page one swipe away.
        pager.setCurrentItem(1);
    }

    /**
     * The intent is never read, so onLockShown can pass null; the time comes from the system clock
     * and is shown as 24-hour HH:mm, e.g. 09:05.
     */
    public void updateTime(Intent intent) {
        Locale currentLocale = Locale.getDefault();
        if (currentLocale == null) {
            currentLocale = Locale.ENGLISH;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", currentLocale);
        Date date = new Date(System.currentTimeMillis());
        hourMinuteText.setText(sdf.format(date));

        SimpleDateFormat weekDateFormat = new SimpleDateFormat("E MM/dd", currentLocale);
        dateText.setText(weekDateFormat.format(date));
    }

    public void onSpeedClick(View v) {
        launchGuideFor(PhoneBoostActivity.class);
    }

    /**
     * The window manager comes from the application context and is kept in the field so dismiss
     * removes through the same one. If addView throws (for example, the view is already attached
     * or overlay permission is missing), onLockShown is skipped, so no receiver or ad is set up,
     * yet dismissed is cleared and the event is still logged.
     */
    public void showLockScreen() {
        this.windowManager = (WindowManager)mContext.getApplicationContext().getSystemService(mContext.WINDOW_SERVICE);
        try {
            windowManager.addView(pagerContainer, overlayParams);
            onLockShown();
        } catch (Exception e) {
        }
        dismissed = false;

        LocationInfoBean locationInfoBean = new LocationInfoBean(
                MobileSecurityApplication.appContext);
        Map<String, String> map = new HashMap<String, String>();
        map.put("country", locationInfoBean.getCountry());
        MobclickAgent.onEvent(MobileSecurityApplication.appContext,
                "entry_lock_activity_count", map);
    }

    public void onAppManagerClick(View v) {
        launchGuideFor(UserActivity.class);
    }

    /**
     * The keyguard layout is inflated first because every lookup below reads it.
     */
    protected void initViews() {
        
        inflateKeyguard(R.layout.activity_keyguard);

        // The stored interval is in seconds: 300 gives 300000 ms, and 0 or below keeps the 120000
        // ms default.
        lockIntervalMillis = 120 * 1000; // default is 2min
        long interval = AdPreferences.getAdRequestInterval(mContext, 4);
        if (interval > 0)
            lockIntervalMillis = interval * 1000;

        hourMinuteText = (TextView) findKeyguardView(R.id.hour_minute);

        hourMinuteText.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        dateText = (TextView) findKeyguardView(R.id.week_monthday);
        batteryText = (TextView) findKeyguardView(R.id.battery);

        adContainer = (FrameLayout) findKeyguardView(R.id.advertisement);

        slidingLayout = (MySildingLayout) findKeyguardView(R.id.background);

        findKeyguardView(R.id.clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(v);
            }
        });
        findKeyguardView(R.id.speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeedClick(v);
            }
        });
        findKeyguardView(R.id.appmanager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppManagerClick(v);
            }
        });

        // Completing the slide gesture on the background hides the lock, just as a swipe to page 0
        // does.
        slidingLayout.setOnSildingFinishListener(new MySildingLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                dismiss();
            }
        });

        // The layout acts as its own touch listener so it receives the raw touches it uses to
        // track the slide.
        slidingLayout.setOnTouchListener(slidingLayout);

        findKeyguardView(R.id.clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(v);
            }
        });



        findKeyguardView(R.id.hiding_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidingActionClick(v);
            }
        });

        findKeyguardView(R.id.tv_turnoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTurnOffClick(v);
            }
        });

        // This text starts hidden on each show (onLockShown sets it GONE) and is toggled by the
        // hiding action.
        this.turnOffText = (TextView) findKeyguardView(R.id.tv_turnoff);
        // Slot 7 is used by every ad call in this class: it is loaded here once per instance,
        // shown in onLockShown and released in dismiss.
        AdCacheService.loadAd(7);
    }

    /**
     * Safe to call when nothing is shown. If windowManager is still null, both window calls are
     * skipped, yet onLockHidden and releaseAd always run. The short overlay goes in before the
     * lock view comes out, and only while the lock view is attached.
     */
    public void dismiss() {
        // Set first, so it is true even when the window calls below throw.
        dismissed = true;
        try {
            if (pagerContainer.getParent() != null) {
                showTransientOverlay(windowManager);
            }
            windowManager.removeView(pagerContainer);
        } catch (Exception e) {
        }
        onLockHidden();
        AdCacheService.releaseAd(7);
    }

    /**
     * Runs only after addView succeeded. updateTime(null) fills the clock at once instead of
     * waiting for the first ACTION_TIME_TICK, which arrives once a minute.
     */
    protected void onLockShown() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
        updateTime(null);
        this.turnOffText.setVisibility(View.GONE);

        LockActivity.isShowing = true;
        this.currentTime = System.currentTimeMillis();
        // Example: with a 120000 ms interval and lastShowTime 0, the first show restamps it; a
        // show 60000 ms after that stamp leaves it unchanged.
        if (currentTime - lastShowTime >= lockIntervalMillis && !suppressed) {
            lastShowTime = System.currentTimeMillis();
        }

        MobileSecurityApplication.instance.sendScreenView(TAG);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("com.deep.clean.lite.ACTION_SCREEN_BOOST");
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // immediately and fills batteryText before any later change.
        mContext.registerReceiver(timeReceiver, filter);

        // If the ad manager removes slot 7's ad, the whole lock is dismissed.
        AdCacheService.getAdManager().setRemoveListener(7,
                new AdManager.RemoveListener() {
                    @Override
                    public void onRemove() {
                        LockActivity.this.dismiss();
                    }
                });
        AdCacheService.showAdInView(7, adContainer);

    }

    /**
     * The catch absorbs the IllegalArgumentException unregisterReceiver throws when the receiver
     * is not registered, which happens when dismiss runs without a prior successful show.
     */
    protected void onLockHidden() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
        try {
            mContext.unregisterReceiver(timeReceiver);
        } catch (Exception e) {
        }
        LockActivity.isShowing = false;
    }

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only battery and time-tick actions are handled; any other action received does
            // nothing.
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                updateBattery(intent);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateTime(intent);
                currentTime = System.currentTimeMillis();
                // With a 120000 ms interval and a stamp at t, a tick at t+60000 changes nothing
                // and a tick at t+120000 restamps, but only while the lock is showing and not
                // suppressed.
                if (currentTime - lastShowTime >= lockIntervalMillis) {
                    if (LockActivity.isShowing && !suppressed) {
                        lastShowTime = currentTime;
                    }
                }
            }
        }
    };


    // toggles the option to turn the lock off
    public void onHidingActionClick(View v) {
        if (turnOffText.getVisibility() == View.GONE) {
            turnOffText.setVisibility(View.VISIBLE);
        } else {
            turnOffText.setVisibility(View.GONE);
        }

    }

    public void onTurnOffClick(View v) {
        // The turn-off text is visible when tapped, so this call hides it again before the dialog
        // opens.
        onHidingActionClick(null);
        //ask user to confirm
        final RelativeLayout dialogContainer = (RelativeLayout) findKeyguardView(R.id.dialog_container);
        FrameLayout turnOffDialog = (FrameLayout) findKeyguardView(R.id.turn_off_warnning_dialog);
        // The dialog body is inflated afresh on every tap; clearing the frame first keeps copies
        // from piling up.
        turnOffDialog.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_turn_off, null);
        turnOffDialog.addView(view);

        view.findViewById(R.id.tv_disable)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores the off state, broadcasts the same private user-present action as
                        // the swipe unlock, and hides the lock; the static enabled flag is not
                        // touched here.
                        AdPreferences.setUserLockState(view.getContext(), false);
                        LockActivity.this.mContext.sendBroadcast(new Intent("com.ms.android.mobile.secure.PRIVATE_ACTION_USER_PRESENT"));
                        LockActivity.this.dismiss();
                        dialogContainer.setVisibility(View.GONE);
                    }
                });

        view.findViewById(R.id.ll_not_now).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only closes the dialog; the lock stays on screen.
                        dialogContainer.setVisibility(View.GONE);
                    }
                });

        dialogContainer.setVisibility(View.VISIBLE);
    }
}
